package app.firetv.commands

import retrofit2.Response

/**
 * Throws NullPointerException when turnstileApi is null; callers must catch it.
 */
suspend fun FireTVController.LaunchTurnstileCoroutine() : Response<Void> {
    return turnstileApi!!.launchTurnstile()
}
