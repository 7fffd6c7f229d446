/*
 * Sends a body-less POST to a fixed path and returns the raw response.
 */
package solmenia.app.tvremote.api.firetv

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.POST

interface LaunchTurnstileAPI {
    @POST("/apps/FireTVRemote")
    suspend fun launchTurnstile(
    ): Response<ResponseBody>
}
