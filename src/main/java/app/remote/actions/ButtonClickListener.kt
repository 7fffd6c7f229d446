/*
 * Maps a fixed button index to one remote command and logs one analytics event per click. Each
 * branch sends a command through the fragment's listener as a key code, a remote key, an
 * InputSource2 value or a deep link, then logs a fixed event name. Branches that need MainActivity
 * cast the listener to it, and the rest call the listener directly. A null listener skips the
 * command, but the event is still logged.
 */
package app.remote.actions

import android.os.Bundle
import android.view.View
import keys.InputSource2
import keys.RemoteKey
import com.google.anymote.RemoteProto
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

class ButtonClickListener(private val fragment: RemoteFragment, private val buttonId: Int) : View.OnClickListener {

    /**
     * The clicked view is ignored and buttonId alone picks the branch. fragment.listener is read
     * at click time, so it may be null then.
     */
    override fun onClick(view: View?) {
        when (buttonId) {
            // Casting to MainActivity? skips the send when the listener is null. A non-null
            // listener of another type throws ClassCastException here, before the event is logged.
            0 -> {
                (fragment.listener as MainActivity?)?.sendKeyValue(InputSource2.BLUE, false)

                // The Bundle stays empty, so the event carries only its name.
                val params = Bundle()
                // take(40) keeps the name within the 40-character limit Firebase Analytics sets on
                // event names. "zz_tap_blue" has 11 characters, so it passes unchanged.
                val event = "zz_tap_blue".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            1 -> {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_LAST_CHANNEL)

                val params = Bundle()
                val event = "zz_tap_prech".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            // Opens a deep link through MainActivity instead of sending a key, under the same cast
            // rule as index 0.
            2 -> {
                (fragment.listener as MainActivity?)?.launchDeepLink("https://www.netflix.com/title.*")

                val params = Bundle()
                val event = "zz_tap_netflix".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            3 -> {
                (fragment.listener as MainActivity?)?.launchDeepLink("https://www.youtube.com")

                val params = Bundle()
                val event = "zz_tap_youtube".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            4 -> {
                (fragment.listener as MainActivity?)?.launchDeepLink("https://app.primevideo.com")

                val params = Bundle()
                val event = "zz_tap_primevideo".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            // Indexes 5 and 7 run identical code, as do 6 and 8, so each pair shares one event
            // name.
            5 -> {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_BACK)

                val params = Bundle()
                val event = "zz_tap_return".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            6 -> {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_HOME)

                val params = Bundle()
                val event = "zz_tap_exit".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            7 -> {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_BACK)

                val params = Bundle()
                val event = "zz_tap_return".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            8 -> {
                fragment.listener?.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_HOME)

                val params = Bundle()
                val event = "zz_tap_exit".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            9 -> {
                (fragment.listener as MainActivity?)?.sendKeyValue(InputSource2.PLAY, false)

                val params = Bundle()
                val event = "zz_tap_play".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            // Only this branch calls sendInputKey, and it passes true; the sendKeyValue calls all
            // pass false.
            10 -> {
                (fragment.listener as MainActivity?)?.sendInputKey(RemoteKey.POWER, true)

                val params = Bundle()
                val event = "zz_tap_power_off".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            11 -> {
                fragment.listener?.sendRemoteKey(RemoteKey.ENTER)

                val params = Bundle()
                val event = "zz_tap_enter".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            // Indexes 9 and 12 both log "zz_tap_play". Index 9 sends InputSource2.PLAY through
            // MainActivity, while 12 sends RemoteKey.PLAY through the listener directly.
            12 -> {
                fragment.listener?.sendRemoteKey(RemoteKey.PLAY)

                val params = Bundle()
                val event = "zz_tap_play".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            13 -> {
                fragment.listener?.sendRemoteKey(RemoteKey.PAUSE)

                val params = Bundle()
                val event = "zz_tap_pause".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            14 -> {
                fragment.listener?.sendRemoteKey(RemoteKey.STOP)

                val params = Bundle()
                val event = "zz_tap_stop".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
            else -> {
                (fragment.listener as MainActivity?)?.sendKeyValue(InputSource2.PAUSE, false)

                // Any index outside 0 to 14, negatives included, reaches this branch. It sends
                // InputSource2.PAUSE and logs the same name as index 13.
                val params = Bundle()
                val event = "zz_tap_pause".take(40)
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, params)
            }
        }
    }
}
