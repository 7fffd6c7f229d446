/*
 * Calls launchTurnstile on the controller's turnstile API, throwing if that API is null.
 */
package app.firetv.commands

import retrofit2.Response

internal class LaunchTurnstileLambda {

    suspend operator fun invoke(): Response<*> {
        return FireTVController.turnstileApi!!.launchTurnstile()
    }
}
