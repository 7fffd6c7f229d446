package app.firetv.commands

import keys.MediaKey
import retrofit2.Response

suspend fun FireTVController.RemoteCommandCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey
) : Response<Void> {

    // Sends only the key value, with no event type; KeyPressCoroutine uses this for KEY_PRESS.
    return remoteApi!!.remoteCommand(
        queryMap,
        keyCode.value
    )
}
