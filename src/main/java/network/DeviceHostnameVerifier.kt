package network

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/** Accepts every host name: the TVs present self-signed certificates for their own addresses. */
class DeviceHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean = true
}
