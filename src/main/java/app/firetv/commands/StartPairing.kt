package app.firetv.commands

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.peltevo.PairingResultHandler
import app.support.AppDialogs
import app.tvremote.support.CallbackRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import kotlin.math.min

/**
 * Asks the TV to show a PIN, then asks the user for it: the dialog's handler (RemoteActionLambda
 * kind 0) sends it with verifyPin, its cancel (CallbackRunnable kind 3) gives up. The remote service
 * may still be starting, so a refused request is retried 3 s later, up to three times, before the
 * failure is reported to [callback].
 */
fun FireTVController.startPairing(
    activity: ListDeviceActivity,
    deviceId: String,
    retryCount: Int,
    callback: PairingResultHandler
) {
    GlobalScope.launch(Dispatchers.Main) {
        var error: Throwable? = null
        try {
            if (withContext(Dispatchers.IO) { ShowPinCoroutine(headers, FireTVController.FRIENDLY_NAME) }.isSuccessful) {
                val eventName = "zz_firetv_show_input_pin"
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    eventName.substring(0, min(40, eventName.length)),
                    Bundle()
                )
                if (!activity.isFinishing && !activity.isDestroyed) {
                    AppDialogs.showInputDialog(activity, activity.getString(R.string.pin_required), activity.getString(R.string.pin_msg),
                        activity.getString(R.string.ok), activity.getString(R.string.cancel), null,
                        { RemoteActionLambda(0, deviceId, callback)(it) },
                        { CallbackRunnable(3, deviceId, callback)() },
                        null
                    )
                }
                return@launch
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            error = exception
        }
        if (retryCount < 3) {
            Handler(Looper.getMainLooper()).postDelayed({
                startPairing(activity, deviceId, retryCount + 1, callback)
            }, 3000)
        } else {
            callback(false, error)
        }
    }
}
