package solmenia.app.tvremote.api.firetv.response

/**
 * The answer to a right PIN: the client token that every later call carries.
 */
data class VerifyPinResponseBody (
        val token: String?
)
