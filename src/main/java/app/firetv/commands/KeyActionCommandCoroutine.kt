/*
 * Sends a key code plus a body naming the key action to the remote command endpoint, and returns
 * the raw response. remoteApi must be set beforehand.
 */
package app.firetv.commands

import solmenia.app.tvremote.api.firetv.parameters.KeyActionTypeBody
import keys.KeyEventType
import keys.MediaKey
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun FireTVController.KeyActionCommandCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey,
    keyAction: KeyEventType
) : Response<ResponseBody> {

    return remoteApi!!.remoteCommand(
        queryMap,
        keyCode.value,
        KeyActionTypeBody(
            keyActionType = keyAction.value
        )
    )
}
