/*
 * Turns a directional pad event into a remote command for one fixed action index and logs a tap
 * event. Index 0 forwards the event type with its key code, so both press and release reach the
 * listener. Every other index waits for an event other than KEY_DOWN and then sends a single
 * remote key.
 */
package app.remote.actions

import android.os.Bundle
import keys.KeyEventType
import keys.RemoteKey
import com.google.anymote.RemoteProto
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

/**
 * Being a Function1, an instance can be passed wherever a callback taking a KeyEventType is
 * expected. actionId is fixed at construction.
 */
class DpadKeyHandler(private val fragment: RemoteFragment, private val actionId: Int) : Function1<KeyEventType, Unit> {

    override operator fun invoke(keyActionType: KeyEventType) {
        when (actionId) {
            0 -> {
                // This is logged on every call, so a press followed by its release records two
                // zz_tap_down events.
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_DPAD_DOWN, keyActionType)

                val params = Bundle()
                val event = "zz_tap_down".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            1 -> {
                // Skipping KEY_DOWN sends the key once per tap rather than once per edge. For
                // example, a down event then an up event sends LEFT once.
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    fragment.listener?.sendRemoteKey(RemoteKey.LEFT)

                    val params = Bundle()
                    val event = "zz_tap_left".take(40)
                    RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
                }
            }
            2 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    fragment.listener?.sendRemoteKey(RemoteKey.RIGHT)

                    val params = Bundle()
                    val event = "zz_tap_right".take(40)
                    RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
                }
            }
            3 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    fragment.listener?.sendRemoteKey(RemoteKey.FASTFORWARD)

                    val params = Bundle()
                    val event = "zz_tap_forward".take(40)
                    RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
                }
            }
            else -> {
                // Any actionId outside 0 to 3 rewinds.
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    fragment.listener?.sendRemoteKey(RemoteKey.REWIND)

                    val params = Bundle()
                    val event = "zz_tap_rewind".take(40)
                    RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
                }
            }
        }

    }
}
