/*
 * Tries once to launch the turnstile, and on success records lastSyncTime and logs an analytics
 * event. A response that is not successful schedules another try three seconds later, while
 * retryCount is below 3. Starting from 0, that allows four tries in all. A thrown exception ends
 * the attempts with no retry.
 */
package app.firetv.commands

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

suspend fun FireTVController.LaunchTurnstileRetryCoroutine(retryCount : Int) {

    try {
        if (withContext(Dispatchers.IO) {
                LaunchTurnstileCoroutine()
            }.isSuccessful) {

            lastSyncTime = System.currentTimeMillis()

            // Firebase Analytics
            val bundle = Bundle()
            // Event names are cut to at most 40 characters
            val eventName = "zz_launch_turnstile_succeeded"
                .let { it.substring(0, min(40, it.length)) }
            RemoteApplication.instance.firebaseAnalytics.logEvent(
                eventName,
                bundle
            )

            return
        }

    } catch (exception: Exception) {
        exception.printStackTrace()

        return
    }

    // The request failed
    // Retry after 3 seconds for a few times
    if (retryCount < 3) {
        try {
            // postDelayed returns at once, so this coroutine finishes. The next try runs in a new
            // GlobalScope coroutine on the main thread, which is not cancelled along with the
            // caller.
            Handler(Looper.getMainLooper()).postDelayed({
                GlobalScope.launch(Dispatchers.Main) {
                    LaunchTurnstileRetryCoroutine((retryCount + 1))
                }
            }, 3000)

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
