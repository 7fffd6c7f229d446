package app.firetv.commands

import okhttp3.ResponseBody
import retrofit2.Response
import solmenia.app.tvremote.api.firetv.parameters.ShowAuthenticationChallengeRequestBody

/**
 * Asks the TV to show a PIN beside [friendlyName]; a null remoteApi throws NullPointerException.
 */
suspend fun FireTVController.ShowPinCoroutine(
    queryMap: Map<String, String>,
    friendlyName: String
) : Response<ResponseBody> {
    return remoteApi!!.showAuthenticationChallenge(
        queryMap,
        ShowAuthenticationChallengeRequestBody(friendlyName)
    )
}
