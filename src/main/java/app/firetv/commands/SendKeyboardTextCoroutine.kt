/*
 * Posts the given text, wrapped in a KeyboardTextRequestBody, to the keyboard string endpoint and
 * returns the raw response.
 */
package app.firetv.commands

import solmenia.app.tvremote.api.firetv.parameters.KeyboardTextRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun FireTVController.SendKeyboardTextCoroutine(
    queryMap: Map<String, String>,
    text: String
) : Response<ResponseBody> {

    return remoteApi!!.sendKeyboardString(
        queryMap,
        KeyboardTextRequestBody(text)
    )
}
