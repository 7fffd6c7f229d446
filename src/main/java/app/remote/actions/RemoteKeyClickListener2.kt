/*
 * Turns a tap on one remote button into a single command and one analytics event. Each instance is
 * tied to a fragment and a fixed button id. onClick reads the fragment's listener once, picks a
 * branch by id, and sends the matching command only when a listener is present. It then logs an
 * event with an empty Bundle through the application's Firebase Analytics instance, whether or not
 * anything was sent. Commands take four forms: sendKey with a KeyCode, launchApp, handleKeyEvent
 * with a MediaKey press, or sendKeyValue with an InputSource2 value.
 */
package app.remote.actions

import android.os.Bundle
import android.view.View
import solmenia.app.tvremote.application.RemoteApplication
import app.firetv.commands.FireTVController
import keys.InputSource2
import keys.KeyCode
import keys.KeyEventType
import keys.MediaKey
import util.StringHelper
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

class RemoteKeyClickListener2(@JvmField val remoteFragment: RemoteFragment, @JvmField val buttonId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The listener is copied into a local val once. This lets the null checks below smart-cast
        // it for sendKey. It also means every branch acts on the same listener even if the
        // fragment's property changes during the click.
        val listener = remoteFragment.listener
        // Ids 13 to 28 go through the listener's sendKey. Ids 0 to 12 call MainActivity directly.
        // Any id not listed falls to the else branch.
        when (buttonId) {
            // In every logEvent call here, the second argument to StringHelper.truncate equals the
            // length of the event-name literal. For example, "zz_tap_enter" has 12 characters and
            // is passed with 12. Renaming an event means updating that number to match.
            14 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.ENTER)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 12, 0, "zz_tap_enter", "substring(...)"), Bundle())
            }
            13 -> {
                if (listener != null)
                    // Only this branch and the mute branch for id 24 pass premium = true to
                    // sendKey. Every other sendKey call uses the default.
                    listener.sendKey(KeyCode.POWER, premium = true)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 16, 0, "zz_tap_power_off", "substring(...)"), Bundle())
            }
            23 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.REC)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_record", "substring(...)"), Bundle())
            }
            26 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.SOURCE)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_source", "substring(...)"), Bundle())
            }
            21 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.STOP)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_stop", "substring(...)"), Bundle())
            }
            27 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.TOOLS)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 12, 0, "zz_tap_tools", "substring(...)"), Bundle())
            }
            20 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.PAUSE)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 12, 0, "zz_tap_pause", "substring(...)"), Bundle())
            }
            19 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.PLAY)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_play", "substring(...)"), Bundle())
            }
            15 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.RED)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 10, 0, "zz_tap_red", "substring(...)"), Bundle())
            }
            16 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.GREEN)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 12, 0, "zz_tap_green", "substring(...)"), Bundle())
            }
            17 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.YELLOW)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_yellow", "substring(...)"), Bundle())
            }
            18 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.BLUE)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_blue", "substring(...)"), Bundle())
            }
            22 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.HOME)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_home", "substring(...)"), Bundle())
            }
            25 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.MENU)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_menu", "substring(...)"), Bundle())
            }
            24 -> {
                if (listener != null)
                    // Id 24 logs "zz_tap_volume_mute", and id 11 logs the same name. That event
                    // cannot tell this sendKey path apart from the sendKeyValue path.
                    listener.sendKey(KeyCode.MUTE, premium = true)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 18, 0, "zz_tap_volume_mute", "substring(...)"), Bundle())
            }
            28 -> {
                if (listener != null)
                    listener.sendKey(KeyCode.KEY0)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key0", "substring(...)"), Bundle())
            }

            //launch app
            4 -> {
                // From here to id 12, a non-null listener is cast to MainActivity. If the listener
                // is any other type, the cast throws a ClassCastException before the event is
                // logged. A null listener skips the call but still logs.
                if (listener != null) {
                    (listener as MainActivity).launchApp(FireTVController.NETFLIX)
                }
                // The app launch goes through MainActivity.launchApp with a FireTVController
                // constant, not through a key code.
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_netflix", "substring(...)"), Bundle())
            }
            5 -> {
                if (listener != null) {
                    (listener as MainActivity).launchApp(FireTVController.YOUTUBE)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_youtube", "substring(...)"), Bundle())
            }
            8 -> {
                if (listener != null) {
                    (listener as MainActivity).launchApp(FireTVController.PRIME_VIDEO)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 18, 0, "zz_tap_prime_video", "substring(...)"), Bundle())
            }

            // Ids 9, 10 and 12 pass false as the third argument to handleKeyEvent. Ids 0, 1, 2, 3
            // and 7 pass true.
            9 -> {
                if (listener != null) {
                    (listener as MainActivity).handleKeyEvent(MediaKey.SELECT, KeyEventType.KEY_PRESS, false)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_select", "substring(...)"), Bundle())
            }

            10 -> {
                if (listener != null) {
                    (listener as MainActivity).handleKeyEvent(MediaKey.BACK, KeyEventType.KEY_PRESS, false)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_back", "substring(...)"), Bundle())
            }
            12 -> {
                if (listener != null) {
                    (listener as MainActivity).handleKeyEvent(MediaKey.MENU, KeyEventType.KEY_PRESS, false)
                }
                // This event name is also logged by id 25. A "zz_tap_menu" count therefore merges
                // the MediaKey.MENU press here with the KeyCode.MENU sent through sendKey.
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_menu", "substring(...)"), Bundle())
            }

            //volume
            0 -> {
                // The volume branches for ids 0 and 1 send a single KEY_PRESS per tap. Holding the
                // button does not repeat here, because this is a click listener.
                if (listener != null) {
                    (listener as MainActivity).handleKeyEvent(MediaKey.VOLUME_UP, KeyEventType.KEY_PRESS, true)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 16, 0, "zz_tap_volume_up", "substring(...)"), Bundle())
            }

            1 -> {
                if (listener != null) {
                    (listener as MainActivity).handleKeyEvent(MediaKey.VOLUME_DOWN, KeyEventType.KEY_PRESS, true)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 18, 0, "zz_tap_volume_down", "substring(...)"), Bundle())
            }
            // Mute for id 11 uses sendKeyValue with InputSource2.MUTE and true. Id 6 calls
            // sendKeyValue with false.
            11 -> {
                if (listener != null) {
                    (listener as MainActivity).sendKeyValue(InputSource2.MUTE, true)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 18, 0, "zz_tap_volume_mute", "substring(...)"), Bundle())
            }
            3 -> {
                if (listener != null) {
                    (listener as MainActivity).handleKeyEvent(MediaKey.VOICE, KeyEventType.KEY_PRESS, true)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 12, 0, "zz_tap_voice", "substring(...)"), Bundle())
            }

            2 -> {
                if (listener != null) {
                    (listener as MainActivity).handleKeyEvent(MediaKey.KEYBOARD, KeyEventType.KEY_PRESS, true)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 15, 0, "zz_tap_keyboard", "substring(...)"), Bundle())
            }

            7 -> {
                if (listener != null) {
                    (listener as MainActivity).handleKeyEvent(MediaKey.SLEEP, KeyEventType.KEY_PRESS, true)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 15, 0, "zz_tap_settings", "substring(...)"), Bundle())
            }

            // This logs "zz_tap_record", the same name as id 23. Id 23 sends KeyCode.REC through
            // sendKey, while this branch sends InputSource2.REC through MainActivity. The event
            // name alone does not show which path ran.
            6 -> {
                if (listener != null) {
                    (listener as MainActivity).sendKeyValue(InputSource2.REC, false)
                }
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_record", "substring(...)"), Bundle())
            }

            else -> {
                // The else branch catches every id outside 0 to 28, such as -1 or 29, and sends
                // KeyCode.KEY1 through sendKey. So a button created with an unexpected id still
                // sends KEY1 and logs "zz_tap_key1" instead of doing nothing.
                if (listener != null)
                    listener.sendKey(KeyCode.KEY1)

                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key1", "substring(...)"), Bundle())
            }
        }
    }
}
