/*
 * Turns a tap on one on-screen remote button into a TV command plus an analytics event. Each
 * instance is bound at construction to a fragment and an integer actionId. On a tap, onClick picks
 * a branch by actionId and forwards a key code, an input-source value or an app id through the
 * fragment's listener. It then logs an event through RemoteApplication's Firebase Analytics
 * instance. The send always runs before the log, so an exception while sending means no event is
 * recorded.
 */
package app.remote.actions

import android.os.Bundle
import android.view.View
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import solmenia.app.tvremote.application.RemoteApplication
import app.tvremote.webos.RemoteCommands as AppIds
import util.StringHelper
import keys.ControlCode
import keys.InputSource
import keys.InputSource2

/**
 * The only state is the two constructor values, and actionId is never reassigned, so a view wired
 * to one instance issues the same command on every tap.
 */
class RemoteClickListener(
    val fragment: RemoteFragment, val actionId: Int,
) : View.OnClickListener {
    /**
     * The listener is read at click time, not at construction, so the tap sees whatever listener
     * the fragment holds at that moment. Casting to MainActivity? yields null for a null listener,
     * and the safe call then skips the send while the event is still logged. A non-null listener
     * of any other type throws ClassCastException, and no event is logged.
     */
    override fun onClick(view: View) {
        when (actionId) {
            // Branches 0 to 27 go through the MainActivity cast. Most of them use sendKeyToDevice
            // with a ControlCode, while branches 2, 12 and 23 use sendKeyValue with InputSource2
            // and branches 20 to 22 use launchApp.
            0 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.REC, false)
                // The second argument to StringHelper.truncate equals the literal's length in
                // every branch: 13 here for zz_tap_record, 18 for zz_tap_volume_mute. Keep that
                // number in step when renaming an event.
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_record", "substring(...)"), Bundle())
            }
            // Only this branch passes true as the second argument to sendKeyToDevice; all others
            // pass false.
            1 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.MUTE, true)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 18, 0, "zz_tap_volume_mute", "substring(...)"), Bundle())
            }
            2 -> {
                (fragment.listener as MainActivity?)?.sendKeyValue(InputSource2.HELP, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_help", "substring(...)"), Bundle())
            }
            3 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.MENU, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_menu", "substring(...)"), Bundle())
            }
            4 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.SOURCE, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_source", "substring(...)"), Bundle())
            }
            5 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.THREED, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_3d_mode", "substring(...)"), Bundle())
            }
            6 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY0, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key0", "substring(...)"), Bundle())
            }
            7 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY1, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key1", "substring(...)"), Bundle())
            }
            8 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY2, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key2", "substring(...)"), Bundle())
            }
            9 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY3, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key3", "substring(...)"), Bundle())
            }
            10 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY4, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key4", "substring(...)"), Bundle())
            }
            11 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY5, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key5", "substring(...)"), Bundle())
            }
            // Sends InputSource2.KEY0 through sendKeyValue yet logs zz_tap_key0, the same event as
            // branch 6, so the two cannot be told apart in analytics. Branch 23 does the same with
            // branch 7's zz_tap_key1.
            12 -> {
                (fragment.listener as MainActivity?)?.sendKeyValue(InputSource2.KEY0, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key0", "substring(...)"), Bundle())
            }
            13 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY6, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key6", "substring(...)"), Bundle())
            }
            14 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY7, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key7", "substring(...)"), Bundle())
            }
            15 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY8, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key8", "substring(...)"), Bundle())
            }
            16 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.KEY9, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key9", "substring(...)"), Bundle())
            }
            17 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.GUIDE, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 12, 0, "zz_tap_guide", "substring(...)"), Bundle())
            }
            18 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.CHLIST, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_chlist", "substring(...)"), Bundle())
            }
            19 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.DASH, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_dash", "substring(...)"), Bundle())
            }
            // The !! throws NullPointerException when the id is null, before launchApp runs and
            // before the event is logged. The same holds for branches 21 and 22.
            20 -> {
                (fragment.listener as MainActivity?)?.launchApp(AppIds.netflixId!!)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_netflix", "substring(...)"), Bundle())
            }
            21 -> {
                (fragment.listener as MainActivity?)?.launchApp(AppIds.youtubeId!!)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_youtube", "substring(...)"), Bundle())
            }
            22 -> {
                (fragment.listener as MainActivity?)?.launchApp(AppIds.appleTvId!!)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 14, 0, "zz_tap_appletv", "substring(...)"), Bundle())
            }
            23 -> {
                (fragment.listener as MainActivity?)?.sendKeyValue(InputSource2.KEY1, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_key1", "substring(...)"), Bundle())
            }
            24 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.BACK, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_back", "substring(...)"), Bundle())
            }
            25 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.EXIT, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_exit", "substring(...)"), Bundle())
            }
            // Sends the same BACK code as branch 24 but logs zz_tap_return. Branch 27 matches
            // branch 25 in both key and event.
            26 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.BACK, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 13, 0, "zz_tap_return", "substring(...)"), Bundle())
            }
            27 -> {
                (fragment.listener as MainActivity?)?.sendKeyToDevice(ControlCode.EXIT, false)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_exit", "substring(...)"), Bundle())
            }
            28 -> {
                // This branch and the else branch call sendKeyEvent on the listener without the
                // MainActivity cast, so they skip the send only when the listener is null.
                fragment.listener?.sendKeyEvent(InputSource.BACK)
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_back", "substring(...)"), Bundle())
            }
            else -> {
                // Catches every actionId outside 0 to 28, including negative ones, so an
                // unexpected id sends INFO and logs zz_tap_info rather than doing nothing.
                fragment.listener?.sendKeyEvent(InputSource.INFO)
                // As in every branch, a fresh empty Bundle is passed, so the event carries no
                // parameters.
                RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 11, 0, "zz_tap_info", "substring(...)"), Bundle())
            }
        }
    }
}
