/*
 * Sends a scan request through the media command endpoint. The path value is fixed as "scan", the
 * key code becomes the body's direction, and the event type becomes its nested key action.
 */
package app.firetv.commands

import solmenia.app.tvremote.api.firetv.parameters.KeyAction
import solmenia.app.tvremote.api.firetv.parameters.ScanRequestBody
import keys.KeyEventType
import keys.MediaKey
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun FireTVController.ScanCommandCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey,
    keyAction: KeyEventType
) : Response<ResponseBody> {

    return remoteApi!!.mediaCommand(
        queryMap,
        "scan",
        ScanRequestBody(
            direction = keyCode.value,
            keyAction = KeyAction(
                keyActionType = keyAction.value
            )
        )
    )
}
