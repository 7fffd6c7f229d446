/*
 * Turns a tap on one remote-control button into a command for the TV and an analytics event. Each
 * instance is built with a RemoteFragment and a fixed action index. On every click, onClick picks
 * the branch for that index, forwards the command through the fragment's nullable listener using
 * one of five calls (sendCommand, sendRemoteKey, sendKey, launchGarraliaApp or sendMediaKey), then
 * logs a Firebase Analytics event through RemoteApplication.instance. No state changes between
 * clicks; the only inputs are the two constructor values.
 */
package app.remote.actions

import android.os.Bundle
import android.view.View
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import solmenia.app.tvremote.application.RemoteApplication
import util.StringHelper
import app.garralia.pairing.GarraliaSession
import keys.InputSource2
import keys.KeyEventType
import keys.MediaKey
import keys.RemoteKey

/**
 * Both properties are public vals set once. The same fragment can back many listeners, each with
 * its own action index.
 */
class RemoteKeyClickListener(val fragment: RemoteFragment, val action: Int) : View.OnClickListener {
    /**
     * The fragment's listener is read when the click happens, not when this object is built, so a
     * listener attached later is still used. When it is null, the ?. call is skipped but the
     * analytics event is still logged.
     */
    override fun onClick(view: View) {
        // Each action index is one remote button; the tap is sent to the listener and logged to analytics.
        when (action) {
            0 -> {
                this.fragment.listener?.sendCommand(InputSource2.POWER, true)
                // The second argument to StringHelper.truncate equals the length of the event
                // literal: 16 for "zz_tap_power_off", 18 for "zz_tap_volume_mute", and likewise in
                // every branch. Renaming an event therefore needs that count changed to match.
                // Every branch logs an empty Bundle, so no parameters go with the event.
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 16, 0, "zz_tap_power_off", "substring(...)"), Bundle())
                return
            }
            1 -> {
                // Only action 1 sends through sendRemoteKey; all other RemoteKey values go through
                // sendKey. Power and mute pass true as the second argument, while the STOP and
                // HOME commands pass false.
                this.fragment.listener?.sendRemoteKey(RemoteKey.MUTE, true)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 18, 0, "zz_tap_volume_mute", "substring(...)"), Bundle())
                return
            }
            2 -> {
                // Actions 2 and 18 both log "zz_tap_home" but reach the TV differently. Action 2
                // sends RemoteKey.HOME via sendKey, and action 18 sends InputSource2.HOME via
                // sendCommand, so the analytics cannot tell them apart.
                this.fragment.listener?.sendKey(RemoteKey.HOME)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_home", "substring(...)"), Bundle())
                return
            }
            3 -> {
                this.fragment.listener?.sendKey(RemoteKey.CC)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_menu", "substring(...)"), Bundle())
                return
            }
            4 -> {
                this.fragment.listener?.sendKey(RemoteKey.INPUT)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_source", "substring(...)"), Bundle())
                return
            }
            5 -> {
                // Digit keys are not in index order. Actions 5 and 6 are KEY0 and KEY1, 8 to 10
                // are KEY2 to KEY4, and 12 to 16 are KEY5 to KEY9, while 7 is stop and 11 is info.
                this.fragment.listener?.sendKey(RemoteKey.KEY0)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key0", "substring(...)"), Bundle())
                return
            }
            6 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY1)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key1", "substring(...)"), Bundle())
                return
            }
            7 -> {
                this.fragment.listener?.sendCommand(InputSource2.STOP, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_stop", "substring(...)"), Bundle())
                return
            }
            8 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY2)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key2", "substring(...)"), Bundle())
                return
            }
            9 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY3)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key3", "substring(...)"), Bundle())
                return
            }
            10 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY4)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key4", "substring(...)"), Bundle())
                return
            }
            11 -> {
                this.fragment.listener?.sendKey(RemoteKey.INFO)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_info", "substring(...)"), Bundle())
                return
            }
            12 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY5)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key5", "substring(...)"), Bundle())
                return
            }
            13 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY6)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key6", "substring(...)"), Bundle())
                return
            }
            14 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY7)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key7", "substring(...)"), Bundle())
                return
            }
            15 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY8)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key8", "substring(...)"), Bundle())
                return
            }
            16 -> {
                this.fragment.listener?.sendKey(RemoteKey.KEY9)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key9", "substring(...)"), Bundle())
                return
            }
            17 -> {
                this.fragment.listener?.sendKey(RemoteKey.PRECH)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 12, 0, "zz_tap_prech", "substring(...)"), Bundle())
                return
            }
            18 -> {
                this.fragment.listener?.sendCommand(InputSource2.HOME, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_home", "substring(...)"), Bundle())
                return
            }
            19 -> {
                // Actions 19 to 21 launch an app by passing a GarraliaSession property to
                // launchGarraliaApp instead of sending a key.
                this.fragment.listener?.launchGarraliaApp(GarraliaSession.netflixApp)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_netflix", "substring(...)"), Bundle())
                return
            }
            20 -> {
                this.fragment.listener?.launchGarraliaApp(GarraliaSession.youtubeApp)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_youtube", "substring(...)"), Bundle())
                return
            }
            21 -> {
                this.fragment.listener?.launchGarraliaApp(GarraliaSession.appleTvApp)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_appletv", "substring(...)"), Bundle())
                return
            }
            22 -> {
                // Actions 22 and 27 both log "zz_tap_settings". Action 22 sends
                // RemoteKey.SETTINGS, and action 27 sends a MediaKey.SETTINGS press.
                this.fragment.listener?.sendKey(RemoteKey.SETTINGS)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 15, 0, "zz_tap_settings", "substring(...)"), Bundle())
                return
            }
            23 -> {
                // Actions 23 and 25 behave identically, as do 24 and 26. Each pair sends the same
                // key and logs the same event, so either index of a pair gives the same result
                // when assigned to a button.
                this.fragment.listener?.sendKey(RemoteKey.BACK)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_return", "substring(...)"), Bundle())
                return
            }
            24 -> {
                this.fragment.listener?.sendKey(RemoteKey.EXIT)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_exit", "substring(...)"), Bundle())
                return
            }
            25 -> {
                this.fragment.listener?.sendKey(RemoteKey.BACK)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_return", "substring(...)"), Bundle())
                return
            }
            26 -> {
                this.fragment.listener?.sendKey(RemoteKey.EXIT)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_exit", "substring(...)"), Bundle())
                return
            }
            27 -> {
                // sendMediaKey takes a key, an event type and a flag. Actions 27 and 28 pass
                // KEY_PRESS with false; the fallback branch passes true.
                this.fragment.listener?.sendMediaKey(MediaKey.SETTINGS, KeyEventType.KEY_PRESS, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 15, 0, "zz_tap_settings", "substring(...)"), Bundle())
                return
            }
            28 -> {
                this.fragment.listener?.sendMediaKey(MediaKey.MEDIA_PLAY_PAUSE, KeyEventType.KEY_PRESS, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 17, 0, "zz_tap_play_pause", "substring(...)"), Bundle())
                return
            }
            else -> {
                // Any index not matched above lands here, including negatives and anything over
                // 28. It sends a MediaKey.MUTE press logged as "zz_tap_mute", which differs from
                // action 1's RemoteKey.MUTE path and its "zz_tap_volume_mute" event.
                this.fragment.listener?.sendMediaKey(MediaKey.MUTE, KeyEventType.KEY_PRESS, true)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_mute", "substring(...)"), Bundle())
                return
            }
        }
    }
}
