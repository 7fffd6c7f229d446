/*
 * Turns a tap on one remote-control button into one command sent through the fragment's listener
 * plus one analytics event. The integer buttonId, fixed when the listener is built, picks a branch
 * in onClick. Each branch first calls the listener, either through its own sendKeyEvent with a
 * SonyRemote value (an import alias of keys.InputSource), or after a cast to MainActivity through
 * sendKeyValue, launchChannel or openAppUri. It then logs a fixed event name through
 * RemoteApplication's firebaseAnalytics with an empty Bundle. The only state written is the
 * input-source index in the fragment's viewModel, which the input branch advances on each tap.
 */
package app.remote.actions

import keys.KeyEventType
import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import android.view.View
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import app.peltevo.PelteVoHelper
import keys.InputSource2
import keys.InputSource as SonyRemote

// Handles taps on the remote's buttons: buttonId picks the action to send and the analytics event to log.
class RemoteKeyClickListener3(val fragment: RemoteFragment, val buttonId: Int): View.OnClickListener {

    /**
     * Each tap runs two steps in order. The command is skipped when fragment.listener is null, but
     * the event is logged either way, so taps made while no listener is attached are still
     * counted. The view argument is never read, so the branch depends on buttonId alone.
     */
    override fun onClick(view: View) {

        // Event names are cut to at most 40 characters before logging.
        when (buttonId){
            // Branches that write 'it as MainActivity' need the listener to be a MainActivity. Any
            // other non-null listener makes the cast throw ClassCastException before the event is
            // logged. Branches that call sendKeyEvent use the listener's declared type and need no
            // cast.
            0 -> {
                // Branches 0, 8, 14 to 22 and 26 to 28, and the else branch, all call sendKeyValue
                // with an InputSource2 value and false; only the value differs.
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.KEY2, false) }

                // A new empty Bundle is built for each tap, so every event carries no parameters
                // and only its name tells taps apart.
                val params = Bundle()
                // The end index is minOf(40, length), so a shorter name keeps its full length. For
                // example, 'zz_tap_key2' has 11 characters, so substring(0, 11) returns it
                // unchanged. Every literal in this file is under 40 characters, so the cut never
                // shortens one; the longest, 'zz_tap_instant_replay', has 21.
                val eventName = "zz_tap_key2".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            1 -> {
                // Branches 1, 6, 12 and 13 use the one-argument form of sendKeyEvent.
                fragment.listener?.let { it.sendKeyEvent(SonyRemote.PLAY) }

                val params = Bundle()
                val eventName = "zz_tap_play_pause".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            2 -> {
                // Branches 2, 3, 4, 10 and 11 pass KeyEventType.KEY_PRESS and true explicitly
                // instead of using the one-argument form.
                fragment.listener?.let { it.sendKeyEvent(SonyRemote.VOLUME_MUTE, KeyEventType.KEY_PRESS, true) }

                val params = Bundle()
                val eventName = "zz_tap_volume_mute".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            3 -> {
                fragment.listener?.let { it.sendKeyEvent(SonyRemote.KEYBOARD, KeyEventType.KEY_PRESS, true) }

                val params = Bundle()
                val eventName = "zz_tap_keyboard".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            4 -> {
                fragment.listener?.let { it.sendKeyEvent(SonyRemote.VOICE, KeyEventType.KEY_PRESS, true) }

                val params = Bundle()
                val eventName = "zz_tap_voice".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            5 -> {
                // launchChannel receives a fixed string id; branches 7 and 9 do the same with
                // their own ids.
                fragment.listener?.let { (it as MainActivity).launchChannel("12") }

                val params = Bundle()
                // Branch 23 logs the same name, so branches 5 and 23 can't be told apart in
                // analytics. Branches 7 and 24 share 'zz_tap_youtube' in the same way.
                val eventName = "zz_tap_netflix".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            6 -> {
                fragment.listener?.let { it.sendKeyEvent(SonyRemote.HOME) }

                val params = Bundle()
                val eventName = "zz_tap_home".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            7 -> {
                fragment.listener?.let { (it as MainActivity).launchChannel("837") }

                val params = Bundle()
                val eventName = "zz_tap_youtube".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            8 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.KEY3, false) }

                val params = Bundle()
                val eventName = "zz_tap_key3".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            9 -> {
                fragment.listener?.let { (it as MainActivity).launchChannel("551012") }

                val params = Bundle()
                val eventName = "zz_tap_appletv".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            10 -> {
                fragment.listener?.let { it.sendKeyEvent(SonyRemote.POWER_OFF, KeyEventType.KEY_PRESS, true) }

                val params = Bundle()
                val eventName = "zz_tap_power_off".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            11 -> {
                // The index changes only inside this let block, so a tap with a null listener
                // leaves the selection where it was, although the event is still logged.
                fragment.listener?.let {
                    // Cycle to the next input source, wrapping around at the end of the list.
                    val viewModel = fragment.viewModel
                    // The index is raised before it is read, so each tap sends the source after
                    // the one stored. For example, with three sources and selectedIndex 2, it
                    // becomes 3, which reaches size, so it resets to 0 and inputSources[0] is
                    // sent.
                    viewModel.selectedIndex++
                    if (viewModel.selectedIndex >= viewModel.inputSources.size) {
                        // Resetting to 0 keeps the index in range from 0 to size minus 1. This
                        // requires inputSources to be non-empty, because index 0 is read right
                        // after the reset.
                        viewModel.selectedIndex = 0
                    }
                    // The index lives in fragment.viewModel, not in this listener, so every
                    // listener built for the same fragment shares the position, and it outlives
                    // this object.
                    it.sendKeyEvent(viewModel.inputSources[viewModel.selectedIndex], KeyEventType.KEY_PRESS, true)
                }

                val params = Bundle()
                val eventName = "zz_tap_input".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            12 -> {
                fragment.listener?.let { it.sendKeyEvent(SonyRemote.SELECT) }

                val params = Bundle()
                val eventName = "zz_tap_select".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            13 -> {
                // The constant is referred to as INTANT_REPLAY, as it is declared.
                fragment.listener?.let { it.sendKeyEvent(SonyRemote.INTANT_REPLAY) }

                val params = Bundle()
                val eventName = "zz_tap_instant_replay".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            14 -> {
                // Number-key branches 0, 8 and 14 to 19 each differ only in the InputSource2
                // constant and the event name, which follow the same KEYn pattern.
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.KEY4, false) }

                val params = Bundle()
                val eventName = "zz_tap_key4".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            15 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.KEY5, false) }

                val params = Bundle()
                val eventName = "zz_tap_key5".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            16 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.KEY6, false) }

                val params = Bundle()
                val eventName = "zz_tap_key6".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            17 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.KEY7, false) }

                val params = Bundle()
                val eventName = "zz_tap_key7".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            18 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.KEY8, false) }

                val params = Bundle()
                val eventName = "zz_tap_key8".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            19 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.KEY9, false) }

                val params = Bundle()
                val eventName = "zz_tap_key9".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            20 -> {
                // OPTIONS, DOT and CC use the same sendKeyValue call as the number keys, with
                // false as the second argument.
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.OPTIONS, false) }

                val params = Bundle()
                val eventName = "zz_tap_options".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            21 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.DOT, false) }

                val params = Bundle()
                val eventName = "zz_tap_dot".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            22 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.CC, false) }

                val params = Bundle()
                val eventName = "zz_tap_cc".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            23 -> {
                // openAppUri receives a value read from PelteVoHelper. Branches 24 and 25 do the
                // same with their own properties.
                fragment.listener?.let { (it as MainActivity).openAppUri(PelteVoHelper.netflixActivity) }

                val params = Bundle()
                val eventName = "zz_tap_netflix".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            24 -> {
                // This logs the same name as branch 7, even though branch 7 calls launchChannel
                // and this branch calls openAppUri.
                fragment.listener?.let { (it as MainActivity).openAppUri(PelteVoHelper.youtubeActivity) }

                val params = Bundle()
                val eventName = "zz_tap_youtube".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            25 -> {
                fragment.listener?.let { (it as MainActivity).openAppUri(PelteVoHelper.amazonActivity) }

                val params = Bundle()
                val eventName = "zz_tap_primevideo".let { it.substring(0, minOf(40, it.length)) }
                // 'zz_tap_primevideo' is the only event name used for branch 25, unlike the names
                // shared by the other openAppUri branches.
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            26 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.ENTER, false) }

                val params = Bundle()
                val eventName = "zz_tap_enter".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            27 -> {
                // Branch 27 and the else branch run identical code and log the same name.
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.BACK, false) }

                val params = Bundle()
                val eventName = "zz_tap_back".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            28 -> {
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.EXIT, false) }

                val params = Bundle()
                val eventName = "zz_tap_exit".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }
            else -> {
                // Any buttonId outside 0 to 28, including negative values, falls back to the back
                // command. It also logs 'zz_tap_back', so unmapped ids show up in analytics as
                // back taps.
                fragment.listener?.let { (it as MainActivity).sendKeyValue(InputSource2.BACK, false) }

                val params = Bundle()
                val eventName = "zz_tap_back".let { it.substring(0, minOf(40, it.length)) }
                // The else branch logs in the same way as every numbered branch, so each tap
                // produces exactly one event whatever its buttonId.
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }

        }

    }
}
