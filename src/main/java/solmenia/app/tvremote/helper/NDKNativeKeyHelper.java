package solmenia.app.tvremote.helper;

import android.util.Base64;

import com.scottyab.aescrypt.AESCrypt;

import kotlin.text.Charsets;

public final class NDKNativeKeyHelper {
    public static final Companion Companion = new Companion();

    public static NDKNativeKeyHelper instance;

    public static final class Companion {

        public Companion() {
        }

        /**
         * Synchronized so concurrent first calls create only one instance.
         */
        public final synchronized NDKNativeKeyHelper getInstance() {
            if (NDKNativeKeyHelper.instance == null) {
                NDKNativeKeyHelper.instance = new NDKNativeKeyHelper();
            }
            return NDKNativeKeyHelper.instance;
        }
    }

    public NDKNativeKeyHelper() {
    }

    public static NDKNativeKeyHelper getInstance() {
        return Companion.getInstance();
    }

    static {
        // The native methods below can only be called once the "keys" library is loaded, so it is
        // loaded when the class initializes. This build has no "keys" library: the keys the app uses
        // come from the settings below, and the native methods stay unlinked.
        try {
            System.loadLibrary("keys");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    // The keys are settings (system properties): tests and the stand-in TVs use test values.
    public final String getSocketSecret() {
        return System.getProperty("tvremote.socket_secret", "");
    }

    public final String apiKey() {
        return System.getProperty("tvremote.api_key", "");
    }

    public final String getClientID() {
        return System.getProperty("tvremote.client_id", "");
    }

    public final String getClientSecret() {
        return System.getProperty("tvremote.client_secret", "");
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
