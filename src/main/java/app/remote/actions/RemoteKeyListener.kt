/*
 * Turns a tap on one button of the TV remote screen into a command sent through the fragment's
 * listener, then logs a named analytics event for that tap. Each listener instance is bound to one
 * fixed position index when it is built, and onClick switches on that index to pick both the
 * command and the event name. The listener is looked up on the fragment at tap time, not stored
 * here. Analytics goes through the firebaseAnalytics held by the RemoteApplication.instance
 * singleton.
 */
package app.remote.actions

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import android.view.View
import keys.ControlCode
import keys.InputSource2
import keys.KeyCode
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import shortcuts.AppShortcuts
import util.StringHelper

/**
 * One instance is attached per button, and index fixes which branch of onClick runs for every tap
 * on it. The same fragment reference is shared by all instances, so they all send through whatever
 * listener that fragment holds at the moment of the tap.
 */
class RemoteKeyListener(
    val fragment: RemoteFragment,
    val index: Int,
): View.OnClickListener {

    /**
     * The branches all follow one pattern: send a command through the fragment's listener, then
     * build an event name and log it with an empty Bundle, so no event carries extra parameters.
     */
    override fun onClick(view: View) {
        // Indices 0 to 28 each have a branch. Any other value, including negative ones, falls to
        // the else branch and sends HOME.
        when (index) {
            0 -> {
                // Indices 0 to 7 map to KEY2 through KEY9 with an offset of two. For example,
                // index 3 sends KEY5 and logs zz_tap_key5. The safe call means a null listener
                // sends nothing, yet the analytics event below is still logged.
                fragment.listener?.sendKey(KeyCode.KEY2)
                val bundle = Bundle()
                // In every call the first argument is 40 and the second equals the length of the
                // literal name. Here zz_tap_key2 has 11 characters, and zz_tap_power_off further
                // down has 16. Keep the second argument in step with the literal whenever an event
                // name is renamed.
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_key2", "substring(...)")
                // Logging happens after the send, and it happens whether or not a listener was
                // present.
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            1 -> {
                fragment.listener?.sendKey(KeyCode.KEY3)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_key3", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            2 -> {
                fragment.listener?.sendKey(KeyCode.KEY4)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_key4", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            3 -> {
                fragment.listener?.sendKey(KeyCode.KEY5)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_key5", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            4 -> {
                fragment.listener?.sendKey(KeyCode.KEY6)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_key6", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            5 -> {
                fragment.listener?.sendKey(KeyCode.KEY7)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_key7", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            6 -> {
                fragment.listener?.sendKey(KeyCode.KEY8)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_key8", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            7 -> {
                fragment.listener?.sendKey(KeyCode.KEY9)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_key9", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            8 -> {
                // Indices 8 to 10 go through sendKey like the digit keys, but they send named keys
                // instead of numbers.
                fragment.listener?.sendKey(KeyCode.INFO)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_info", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            9 -> {
                fragment.listener?.sendKey(KeyCode.TTX_MIX)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 14, 0, "zz_tap_ttx_mix", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            10 -> {
                fragment.listener?.sendKey(KeyCode.PRECH)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 12, 0, "zz_tap_prech", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            11 -> {
                // Indices 11 to 13 call launchSamsungApp with an AppShortcuts entry instead of
                // sending a key. Each event name is fixed at 14 characters.
                fragment.listener?.launchSamsungApp(AppShortcuts.netflix)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 14, 0, "zz_tap_netflix", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            12 -> {
                fragment.listener?.launchSamsungApp(AppShortcuts.youtube)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 14, 0, "zz_tap_youtube", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            13 -> {
                fragment.listener?.launchSamsungApp(AppShortcuts.appleTv)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 14, 0, "zz_tap_appletv", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            14 -> {
                // Indices 14 and 16 send the same RETURN key and log the same zz_tap_return event.
                // Likewise 15 and 17 both send EXIT. Analytics therefore cannot tell which of the
                // two positions was tapped.
                fragment.listener?.sendKey(keyCode = KeyCode.RETURN)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 13, 0, "zz_tap_return", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            15 -> {
                fragment.listener?.sendKey(keyCode = KeyCode.EXIT)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_exit", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            16 -> {
                fragment.listener?.sendKey(keyCode = KeyCode.RETURN)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 13, 0, "zz_tap_return", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            17 -> {
                fragment.listener?.sendKey(keyCode = KeyCode.EXIT)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_exit", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            18 -> {
                // Indices 18 and 26 use sendKeyValue with an InputSource2 value and false. This is
                // a different path from sendKey and sendKeyToDevice.
                fragment.listener?.sendKeyValue(InputSource2.AUDIO, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 12, 0, "zz_tap_audio", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            19 -> {
                // Power-off is the only sendKeyToDevice call that passes true. Every other
                // ControlCode branch passes false.
                fragment.listener?.sendKeyToDevice(ControlCode.POWEROFF, true)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 16, 0, "zz_tap_power_off", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            20 -> {
                // Indices 20 to 25 and 27 to 28 send ControlCode values through sendKeyToDevice
                // with false. Index 26 breaks the run by going through sendKeyValue instead.
                fragment.listener?.sendKeyToDevice(ControlCode.ENTER, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 12, 0, "zz_tap_enter", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            21 -> {
                fragment.listener?.sendKeyToDevice(ControlCode.RED, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 10, 0, "zz_tap_red", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            22 -> {
                fragment.listener?.sendKeyToDevice(ControlCode.GREEN, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 12, 0, "zz_tap_green", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            23 -> {
                fragment.listener?.sendKeyToDevice(ControlCode.YELLOW, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 13, 0, "zz_tap_yellow", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            24 -> {
                fragment.listener?.sendKeyToDevice(ControlCode.BLUE, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_blue", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            25 -> {
                fragment.listener?.sendKeyToDevice(ControlCode.PLAY, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_play", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            26 -> {
                fragment.listener?.sendKeyValue(InputSource2.INPUT, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 12, 0, "zz_tap_input", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            27 -> {
                fragment.listener?.sendKeyToDevice(ControlCode.PAUSE, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 12, 0, "zz_tap_pause", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            28 -> {
                fragment.listener?.sendKeyToDevice(ControlCode.STOP, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_stop", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
            else -> {
                // This is the catch-all branch. It runs for index 29 and above as well as for any
                // unexpected value, so a button wired with a bad index still sends HOME and logs
                // zz_tap_home rather than doing nothing.
                fragment.listener?.sendKeyToDevice(ControlCode.HOME, false)
                val bundle = Bundle()
                val event = StringHelper.truncate(40, 11, 0, "zz_tap_home", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(event, bundle)
            }
        }
    }
}
