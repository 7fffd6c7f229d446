/*
 * Runs the pairing flow for one device. It launches the turnstile on the IO dispatcher, and on an
 * unsuccessful response reports false and stops. On success it records the sync time and loads the
 * stored token for the device. If a token exists, it checks the token by fetching apps: a working
 * token reports true, and a failing one is cleared. With no token left, pairing starts through the
 * controller with the activity. Any exception from these steps is printed and passed to the
 * callback with false.
 */
package app.firetv.commands

import android.os.Bundle
import app.peltevo.PairingResultHandler
import solmenia.app.tvremote.application.RemoteApplication
import app.support.FavoritesStore
import app.util.AppUtils.logFirebaseEvent
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Launches the turnstile, checks the stored token for [deviceId] and starts
 * pairing when there is none. The outcome is reported to [callback].
 */
internal class PairDeviceLambda(
    private val deviceId: String,
    private val callback: PairingResultHandler,
    private val activity: ListDeviceActivity,
) {
    suspend operator fun invoke() {
        try {
            val response = withContext(Dispatchers.IO) { LaunchTurnstileLambda()() }
            if (!response.isSuccessful) {
                // No exception exists here, so the failure is reported with a null error.
                callback.invoke(false, null)
                val eventName = "zz_launch_turnstile_failed"
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    eventName.substring(0, minOf(40, eventName.length)),
                    Bundle()
                )
                return
            }
            FireTVController.lastSyncTime = System.currentTimeMillis()
            logFirebaseEvent("zz_launch_turnstile_succeeded")
            val store = FavoritesStore.getInstance()
            val devices = store.pairedTokens()
            // A device with no stored entry leaves the token null, which skips the check below and
            // goes straight to pairing.
            FireTVController.clientToken = devices[deviceId] as String?

            if (FireTVController.clientToken != null) {
                logFirebaseEvent("zz_firetv_check_has_been_paired")
                val fetchApps = withContext(Dispatchers.IO) { FireTvStatusLambda()() }
                if (fetchApps) {
                    val eventName = "zz_firetv_has_been_paired"
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        eventName.substring(0, minOf(40, eventName.length)),
                        Bundle()
                    )
                    callback.invoke(true, null)
                } else {
                    // Clearing the token lets the null check below start pairing again instead of
                    // ending silently.
                    FireTVController.clientToken = null
                }
            }

            // no usable token for this device: start pairing
            if (FireTVController.clientToken == null) {
                // The 0 passed here goes to startPairing unchanged; the callback receives the
                // pairing outcome from there.
                FireTVController.startPairing(
                    activity,
                    deviceId,
                    0,
                    callback
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(false, e)
        }
    }
}
