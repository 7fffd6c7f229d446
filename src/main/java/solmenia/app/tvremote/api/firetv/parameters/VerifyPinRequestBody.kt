/*
 * JSON body carrying the PIN string sent to the verify endpoint.
 */
package solmenia.app.tvremote.api.firetv.parameters

data class VerifyPinRequestBody (
        val pin: String
)
