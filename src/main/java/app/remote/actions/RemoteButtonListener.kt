/*
 * Turns a tap on one remote-control button into a key sent to the TV plus an analytics event. Each
 * RemoteButtonListener is built with the fragment that holds the buttons and a fixed index. On a
 * tap, onClick branches on that index and sends the key through the fragment's listener, then logs
 * the tap through RemoteApplication's firebaseAnalytics. A key goes out in one of three ways: as
 * an anymote RemoteProto key code, as a RemoteProto key event, or as an InputSource2 value after
 * casting the listener to MainActivity. The key is sent only when fragment.listener is non-null,
 * but the event is logged on every tap.
 */
package app.remote.actions

import keys.KeyEventType
import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import android.view.View
import com.google.anymote.RemoteProto
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import keys.InputSource2
import util.StringHelper

/**
 * The index is the only thing that decides which key a view sends, so one view may share this
 * class with others as long as each gets its own index. Indices 0 to 28 have their own branches,
 * and every other value falls through to the settings key.
 */
class RemoteButtonListener(
    val fragment: RemoteFragment,
    val index: Int
) : View.OnClickListener {
    /**
     * Each branch assigns both bundle and eventName exactly once, and no branch returns early.
     * Every tap therefore reaches the single logEvent call at the end.
     */
    override fun onClick(v: View) {
        // Each branch sends its key to the TV, then the tap is logged to analytics below
        val bundle: Bundle
        // eventName and bundle are vals with no initializer, so Kotlin's definite-assignment check
        // requires every branch, including else, to assign both. A new branch that forgets either
        // one will not compile.
        val eventName: String
        when (index) {
            0 -> {
                // This branch and the other InputSource2 branches assume the listener is a
                // MainActivity, because sendKeyValue is reached only through this cast. The false
                // argument is passed the same way in all four such calls.
                fragment.listener?.let {
                    (it as MainActivity).sendKeyValue(InputSource2.EXIT, false)
                }
                bundle = Bundle()
                // In every branch the second argument equals the length of the event literal, here
                // 11 for zz_tap_exit, and the first is always 40. A new or renamed event should
                // keep that pairing to match the rest.
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_exit", "substring(...)")
            }

            1 -> {
                fragment.listener?.let {
                    // Power is the only branch that uses sendRemoteProtoKey with an explicit
                    // KeyEventType.KEY_PRESS and a true flag. Every other RemoteProto branch goes
                    // through sendKeyCode with just the key code.
                    it.sendRemoteProtoKey(RemoteProto.RemoteKeyCode.KEYCODE_POWER, KeyEventType.KEY_PRESS, true)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 16, 0, "zz_tap_power_off", "substring(...)")
            }

            2 -> {
                fragment.listener?.let {
                    // Enter is sent as a plain key code with no event type or flag, like most
                    // branches below.
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_ENTER)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 12, 0, "zz_tap_enter", "substring(...)")
            }

            // Index 3 sends red through sendKeyValue while index 4 sends KEYCODE_PROG_RED through
            // sendKeyCode, and both log the same event name. The same pairing holds for green
            // at 5 and 12 and for yellow at 6 and 19.
            3 -> {
                // Like index 0, red goes through the MainActivity cast and an InputSource2 value
                // rather than a RemoteProto key code.
                fragment.listener?.let {
                    (it as MainActivity).sendKeyValue(InputSource2.RED, false)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 10, 0, "zz_tap_red", "substring(...)")
            }

            4 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_PROG_RED)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 10, 0, "zz_tap_red", "substring(...)")
            }

            5 -> {
                fragment.listener?.let {
                    // Green as a program key code; the InputSource2 form of green is handled at
                    // index 12.
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_PROG_GREEN)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 12, 0, "zz_tap_green", "substring(...)")
            }

            6 -> {
                fragment.listener?.let {
                    // Yellow as a program key code; the InputSource2 form of yellow is handled at
                    // index 19.
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_PROG_YELLOW)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 13, 0, "zz_tap_yellow", "substring(...)")
            }

            7 -> {
                fragment.listener?.let {
                    // Blue has only this one branch, unlike red, green and yellow, which each
                    // appear twice.
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_PROG_BLUE)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_blue", "substring(...)")
            }

            8 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_MEDIA_PLAY)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_play", "substring(...)")
            }

            9 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_MEDIA_PAUSE)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 12, 0, "zz_tap_pause", "substring(...)")
            }

            10 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_MEDIA_STOP)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_stop", "substring(...)")
            }

            11 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_HOME)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_home", "substring(...)")
            }

            12 -> {
                fragment.listener?.let {
                    (it as MainActivity).sendKeyValue(InputSource2.GREEN, false)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 12, 0, "zz_tap_green", "substring(...)")
            }

            13 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_MEDIA_RECORD)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 13, 0, "zz_tap_record", "substring(...)")
            }

            14 -> {
                fragment.listener?.let {
                    // Mute is logged as zz_tap_volume_mute, which at 18 characters is the longest
                    // event literal here and still under the 40 passed beside it.
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_MUTE)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 18, 0, "zz_tap_volume_mute", "substring(...)")
            }

            15 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_MENU)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_menu", "substring(...)")
            }

            16 -> {
                fragment.listener?.let {
                    // This branch sends the guide key code but logs zz_tap_source, so source taps
                    // in analytics count presses of this key.
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_GUIDE)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 13, 0, "zz_tap_source", "substring(...)")
            }

            17 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_INFO)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_info", "substring(...)")
            }

            18 -> {
                fragment.listener?.let {
                    // Key 0 sits at index 18, while digits 1 to 9 run from 20 to 28 because 19 is
                    // taken by yellow. For n from 1 to 9, digit n is at index n + 19; for example,
                    // key 5 is index 24.
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_0)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key0", "substring(...)")
            }

            19 -> {
                fragment.listener?.let {
                    (it as MainActivity).sendKeyValue(InputSource2.YELLOW, false)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 13, 0, "zz_tap_yellow", "substring(...)")
            }

            20 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_1)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key1", "substring(...)")
            }

            21 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_2)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key2", "substring(...)")
            }

            22 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_3)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key3", "substring(...)")
            }

            23 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_4)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key4", "substring(...)")
            }

            24 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_5)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key5", "substring(...)")
            }

            25 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_6)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key6", "substring(...)")
            }

            26 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_7)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key7", "substring(...)")
            }

            27 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_8)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key8", "substring(...)")
            }

            28 -> {
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_9)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 11, 0, "zz_tap_key9", "substring(...)")
            }

            else -> {
                // Any index outside 0 to 28 lands here, negative values included. For example, 29
                // or -1 both send the settings key and log zz_tap_settings.
                fragment.listener?.let {
                    it.sendKeyCode(RemoteProto.RemoteKeyCode.KEYCODE_SETTINGS)
                }
                bundle = Bundle()
                eventName = StringHelper.truncate(40, 15, 0, "zz_tap_settings", "substring(...)")
            }

        }
        // This call runs after the when no matter which branch ran or whether the listener was
        // null. A tap with no listener attached is still logged even though no key was sent. Every
        // bundle is freshly created and left empty, so the event carries only its name.
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
    }
}
