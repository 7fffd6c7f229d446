/*
 * Runs one numbered TV action when posted as a Runnable. Action 0 opens the pointer connection
 * once, 1 logs a connected event only if a device is present, and 2 stops playback through
 * CastManager. Action 3 and any other value do nothing.
 */
package app.tvremote.webos

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import app.cast.listeners.CastManager
import com.connectsdk.service.capability.MouseControl
import util.StringHelper

class TvActionRunnable(val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // The flag is set even when there is no device, and nothing here clears it, so
                // only the first run sends connectMouse.
                if (!RemoteCommands.mouseConnected) {
                    RemoteCommands.mouseConnected = true
                    CastManager.connectedDevice
                        ?.getCapability(MouseControl::class.java)
                        ?.connectMouse()
                }
            }
            1 -> {
                if (CastManager.hasDevice()) {
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        StringHelper.truncate(40, 15, 0, "zz_tv_connected", "substring(...)"),
                        Bundle()
                    )
                }
            }
            2 -> CastManager.stopPlayback()
            // 3: datatransport's AlarmManagerSchedulerBroadcastReceiver onReceive callback, and the rest:
            // Crashlytics' CrashlyticsWorker await task; both library lambdas have empty bodies.
            3 -> Unit
            else -> Unit
        }
    }
}
