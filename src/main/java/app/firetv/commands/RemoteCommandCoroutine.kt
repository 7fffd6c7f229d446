/*
 * Sends a key code to the remote command endpoint without an action body, and returns the raw
 * response.
 */
package app.firetv.commands

import keys.MediaKey
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun FireTVController.RemoteCommandCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey
) : Response<ResponseBody> {

    return remoteApi!!.remoteCommand(
        queryMap,
        keyCode.value
    )
}
