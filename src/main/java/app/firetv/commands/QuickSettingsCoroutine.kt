/*
 * Calls the quick settings endpoint with only the query map and returns the raw response.
 */
package app.firetv.commands

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun FireTVController.QuickSettingsCoroutine(
    queryMap: Map<String, String>
): Response<ResponseBody> {

    return remoteApi!!.quickSettings(
        queryMap
    )
}
