package app.firetv.commands

import solmenia.app.tvremote.api.firetv.parameters.KeyAction
import solmenia.app.tvremote.api.firetv.parameters.ScanRequestBody
import keys.KeyEventType
import keys.MediaKey
import retrofit2.Response

suspend fun FireTVController.ScanCommandCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey,
    keyAction: KeyEventType
) : Response<Void> {

    // Reuses the mediaCommand endpoint with the fixed command "scan"; the key and its action go in
    // the request body instead.
    return remoteApi!!.mediaCommand(
        queryMap,
        "scan",
        ScanRequestBody(
            keyEvent = keyCode.value,
            keyAction = KeyAction(
                action = keyAction.value
            )
        )
    )
}
