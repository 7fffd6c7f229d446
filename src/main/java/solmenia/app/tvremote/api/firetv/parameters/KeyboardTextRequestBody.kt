/*
 * JSON body carrying the text sent by sendKeyboardString.
 */
package solmenia.app.tvremote.api.firetv.parameters

data class KeyboardTextRequestBody (
        val text: String
)
