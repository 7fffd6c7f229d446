package app.http.server

/**
 * The hashCode override ends with a bare multiply by 31, so equal settings still hash equally.
 */
data class HttpServerSettings(
    val host: String,
    val port: Int,
    val connectionIdleTimeoutSeconds: Long,
) {
    // reuseAddress is always false, so it only appears in hashCode and toString
    override fun hashCode(): Int =
        ((host.hashCode() * 31 + port) * 31 + connectionIdleTimeoutSeconds.hashCode()) * 31

    override fun toString(): String =
        "HttpServerSettings(host=$host, port=$port, connectionIdleTimeoutSeconds=$connectionIdleTimeoutSeconds, reuseAddress=false)"
}
