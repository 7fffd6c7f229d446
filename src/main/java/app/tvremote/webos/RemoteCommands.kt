/*
 * Holds remote-control state shared across the app and sends user input to the connected TV. Each
 * send method looks up one capability on CastManager's connected device. It does nothing when
 * there is no device or the device lacks that capability, and it logs an analytics event either
 * way.
 */
package app.tvremote.webos

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import app.cast.listeners.CastManager
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.MouseControl
import com.connectsdk.service.capability.TextInputControl
import solmenia.app.tvremote.model.LGApp
import util.StringHelper

object RemoteCommands {

    /**
     * TvActionRunnable action 0 sets this before asking for a pointer connection. Nothing shown
     * clears it, so the request is made only once.
     */
    var mouseConnected = false
    /**
     * LaunchPointsHandler replaces this on every successful launch-point fetch.
     */
    var apps: List<LGApp> = emptyList()
    /**
     * ExternalInputListHandler replaces this on success. The element type is left open here.
     */
    var externalInputs: List<*> = emptyList<Any>()
    /**
     * These three are the defaults until LaunchPointsHandler finds an app with the matching title
     * and overwrites them.
     */
    var netflixId: String? = "netflix"
    var youtubeId: String? = "youtube.leanback.v4"
    var appleTvId: String? = "com.apple.appletv"

    /**
     * A null key code is passed straight through. The null listener means no result or error comes
     * back from the send.
     */
    fun sendKey(keyCode: KeyControl.KeyCode?) {
        CastManager.connectedDevice
            ?.getCapability(KeyControl::class.java)
            ?.sendKeyCode(keyCode, null)

        RemoteApplication.instance.firebaseAnalytics.logEvent(
            StringHelper.truncate(40, 17, 0, "zz_send_key_press", "substring(...)"),
            Bundle()
        )
    }

    /** A remote button by the name the TV's pointer input takes (keys.ControlCode.code). */
    fun sendButton(name: String?) {
        CastManager.connectedDevice
            ?.getCapability(MouseControl::class.java)
            ?.button(name)

        RemoteApplication.instance.firebaseAnalytics.logEvent(
            StringHelper.truncate(40, 17, 0, "zz_send_key_press", "substring(...)"),
            Bundle()
        )
    }

    /**
     * The deltas go to the TV's pointer scroll as given, with no scaling or clamping.
     */
    fun sendMouseScroll(dx: Double, dy: Double) {
        CastManager.connectedDevice
            ?.getCapability(MouseControl::class.java)
            ?.scroll(dx, dy)

        RemoteApplication.instance.firebaseAnalytics.logEvent(
            StringHelper.truncate(40, 20, 0, "zz_send_mouse_scroll", "substring(...)"),
            Bundle()
        )
    }

    fun sendDelete() {
        CastManager.connectedDevice
            ?.getCapability(TextInputControl::class.java)
            ?.sendDelete()

        RemoteApplication.instance.firebaseAnalytics.logEvent(
            StringHelper.truncate(40, 14, 0, "zz_send_delete", "substring(...)"),
            Bundle()
        )
    }

    fun sendEnter() {
        CastManager.connectedDevice
            ?.getCapability(TextInputControl::class.java)
            ?.sendEnter()

        RemoteApplication.instance.firebaseAnalytics.logEvent(
            StringHelper.truncate(40, 13, 0, "zz_send_enter", "substring(...)"),
            Bundle()
        )
    }

    fun sendText(text: String?) {
        CastManager.connectedDevice
            ?.getCapability(TextInputControl::class.java)
            ?.sendText(text)

        RemoteApplication.instance.firebaseAnalytics.logEvent(
            StringHelper.truncate(40, 12, 0, "zz_send_text", "substring(...)"),
            Bundle()
        )
    }
}
