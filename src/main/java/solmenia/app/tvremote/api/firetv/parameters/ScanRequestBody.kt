/*
 * JSON body for a media command: a direction plus a nested key action.
 */
package solmenia.app.tvremote.api.firetv.parameters

data class ScanRequestBody (
        val direction: String,
        val keyAction: KeyAction
)
