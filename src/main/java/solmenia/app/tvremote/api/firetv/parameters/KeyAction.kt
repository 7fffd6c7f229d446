/*
 * Holds a key action type string, nested inside ScanRequestBody's JSON.
 */
package solmenia.app.tvremote.api.firetv.parameters

data class KeyAction (
        val keyActionType: String
)
