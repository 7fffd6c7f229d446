/*
 * Sends an open-app request for appId with params through the controller's remote API.
 */
package app.firetv.commands

internal class OpenAppLambda(
    private val params: Map<String, String>,
    private val appId: String,
) {
    suspend operator fun invoke() = FireTVController.remoteApi!!.openApp(params, appId)
}
