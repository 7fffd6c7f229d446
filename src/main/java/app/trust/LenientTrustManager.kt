/*
 * Implements the JSSE X509TrustManager interface with empty check methods, so neither a client
 * chain nor a server chain ever causes a CertificateException here.
 */
package app.trust

import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

// Accepts every certificate chain; mode only selects what getAcceptedIssuers returns
class LenientTrustManager(val mode: Int) : X509TrustManager {

    override fun checkClientTrusted(
        certs: Array<out X509Certificate>?, authType: String?
    ) {
    }

    override fun checkServerTrusted(
        certs: Array<out X509Certificate>?, authType: String?
    ) {
    }

    override fun getAcceptedIssuers(): Array<X509Certificate>? {

        return when (mode) {
            // mode 0 gives null, and every other value gives an empty array.
            0 -> null
            else -> arrayOf()
        }
    }
}
