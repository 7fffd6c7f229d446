/*
 * Sends a key code to the media command endpoint, with no body, and returns the raw response.
 */
package app.firetv.commands

import keys.MediaKey
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun FireTVController.MediaCommandCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey
) : Response<ResponseBody> {

    return remoteApi!!.mediaCommand(
        queryMap,
        keyCode.value
    )
}
