/*
 * Asks the turnstile API to launch and returns the raw response. turnstileApi must be non-null.
 */
package app.firetv.commands

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun FireTVController.LaunchTurnstileCoroutine() : Response<ResponseBody> {
    return turnstileApi!!.launchTurnstile()
}
