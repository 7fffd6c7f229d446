// Stand-in for the Polo pairing library (com.google.polo, not served here), written from the app's calls:
// the pairing socket presents the remote's client key and accepts the TV's (self-signed) certificate as it is;
// the certificate is checked by the pairing secret instead.
package com.google.polo.ssl;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class DummySSLSocketFactory extends SSLSocketFactoryWrapper {
    private DummySSLSocketFactory(SSLContext context) {
        super(context.getSocketFactory());
    }

    public static DummySSLSocketFactory fromKeyManagers(KeyManager[] keyManagers) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        return new DummySSLSocketFactory(context);
    }
}
