/*
 * JSON body carrying the friendly name sent when asking for PIN display.
 */
package solmenia.app.tvremote.api.firetv.parameters

data class ShowAuthenticationChallengeRequestBody (
        val friendlyName: String
)
