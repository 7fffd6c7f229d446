package solmenia.app.tvremote.model

/**
 * The OAuth token answer; field names as in the JSON.
 */
data class GGToken(val access_token: String, val expires_in: Long)
