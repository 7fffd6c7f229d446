package solmenia.app.rokuremote.helpers;

import android.util.Base64;

import com.scottyab.aescrypt.AESCrypt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;

public final class NDKNativeKeyHelper {
    public static final Companion Companion = new Companion(null);

    public static NDKNativeKeyHelper instance;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Synchronized so concurrent first calls create only one instance.
         */
        public final synchronized NDKNativeKeyHelper getInstance() {
            if (NDKNativeKeyHelper.instance == null) {
                NDKNativeKeyHelper.instance = new NDKNativeKeyHelper(null);
            }
            return NDKNativeKeyHelper.instance;
        }
    }

    public NDKNativeKeyHelper(DefaultConstructorMarker marker) {
    }

    static {
        // The native methods below can only be called once the "keys" library is loaded, so it is
        // loaded when the class initializes.
        System.loadLibrary("keys");
    }

    public final native String getGoogleCustomSearchCX();

    public final native String getGoogleLicenseKeyPurchase();

    public final native String getNativeGoogleKeyApi();

    public final native String getNativePasswordEncode();

    // Decodes the Base64 password held in native code and uses it to decrypt the native API key.
    public final String decryptPassword() {
        String result;
        try {
            byte[] decode = Base64.decode(getNativePasswordEncode(), 0);
            String password = new String(decode, Charsets.UTF_8);
            result = AESCrypt.decrypt(password, getNativeGoogleKeyApi());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including bad Base64 or a wrong password, yields an empty string rather
            // than an exception.
            result = "";
        }
        return result;
    }
}
