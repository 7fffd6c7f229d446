/*
 * JSON body carrying the key action type for remote and media commands.
 */
package solmenia.app.tvremote.api.firetv.parameters

data class KeyActionTypeBody (
        val keyActionType: String
)
