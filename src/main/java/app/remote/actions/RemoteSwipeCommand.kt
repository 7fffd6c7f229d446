/*
 * Maps each swipe direction and the enter gesture to one key send on the fragment's listener. The
 * when on mode picks the send method and key type, and every handler repeats the same set of
 * branches. The four direction handlers share the inherited active flag: they act only while it is
 * true, clear it when the upgrade prompt is shown, and after a send set it to whether CastManager
 * reports a device. The enter handler ignores that flag, so it always either prompts or sends.
 * Every handler then logs an analytics event with an empty Bundle, in every mode and whether or
 * not a key was sent.
 */
package app.remote.actions

import keys.KeyEventType
import android.os.Bundle
import solmenia.app.tvremote.application.RemoteApplication
import app.cast.listeners.CastManager
import ads.RemoteCommands
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import gestures.ActionCommand
import app.support.ActivityState
import app.support.RemoteConfigManager

// Turns touchpad gestures into key commands; mode picks how the key is sent to the TV.
class RemoteSwipeCommand(val fragment: RemoteFragment, val mode: Int) : ActionCommand() {
    /**
     * A custom getter, so ActivityState.appDialogs is read again on each use instead of being
     * captured when the command is built. It is only passed to RemoteCommands.isAdFree.
     */
    private val dialogs get() = ActivityState.appDialogs
    /**
     * Also re-read on every access. Each upgrade check dereferences it with !! twice, so a null
     * instance throws NullPointerException at the first check reached; for direction swipes that
     * happens only while active is true.
     */
    private val lock get() = RemoteConfigManager.instance

    /**
     * mode selects the transport. 0 uses sendRemoteKey, 1 uses handleKeyEvent with KEY_PRESS, 2
     * uses sendKeyValue, and 3 uses sendInputKey. Every other value, including negatives, falls
     * through to sendRemoteKey with the Garralia key.
     */
    override fun onSwipeDown() {
        // mode is a constructor val, so the same branch runs for the life of this object. For
        // example, mode 7 or mode -1 takes the else branch and sends RemoteKey.DOWN through
        // sendRemoteKey.
        when (mode) {
            0 -> {
                // While active is false, both the upgrade check and the key send are skipped, but
                // the analytics event below still fires.
                if (active) {
                    // The prompt is chosen only when all three parts hold: forceUpgrade is true,
                    // preferAdmobOverIap is false, and isAdFree returns false. For example,
                    // forceUpgrade true with preferAdmobOverIap true sends the key instead.
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        // Cleared before the prompt, so later direction swipes on this command
                        // only log until active is set true again outside these handlers.
                        active = false
                        // The cast is made in every mode, so a non-null listener that is not a
                        // MainActivity throws ClassCastException here. A null listener makes let
                        // skip the prompt with no error.
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        // Modes 0, 3 and the default branch call the listener
                        // without casting, so they do not require MainActivity.
                        fragment.listener?.let { it.sendRemoteKey(keys.KeyCode.DOWN) }
                        // Recomputed after each send. With no cast device, the first swipe still
                        // goes out and later direction swipes are skipped while active stays
                        // false.
                        active = (CastManager.hasDevice())
                    }
                }

                // A new empty Bundle per event, so the event carries no parameters.
                val bundle = Bundle()
                // "zz_swipe_down" has 13 characters, so substring(0, 13) returns the whole name; a
                // shorter literal would make substring throw StringIndexOutOfBoundsException.
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_down".substring(0, 13), bundle)
            }
            1 -> {
                if (active) {
                    // Same gate as mode 0. In modes 1 and 2 both the prompt branch and the send
                    // branch cast the listener to MainActivity.
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        // Mode 1 sends a single KEY_PRESS with a MediaKey value and false as the
                        // third argument, through the MainActivity cast.
                        fragment.listener?.let { (it as MainActivity).handleKeyEvent(keys.MediaKey.DOWN, keys.KeyEventType.KEY_PRESS, false) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_down".substring(0, 13), bundle)
            }
            2 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        // Mode 2 passes an InputSource2 value and false to sendKeyValue, again
                        // only reachable on a MainActivity listener.
                        fragment.listener?.let { (it as MainActivity).sendKeyValue(keys.InputSource2.DOWN, false) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_down".substring(0, 13), bundle)
            }
            3 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        // Mode 3 calls sendKeyEvent with an InputSource value directly on the
                        // listener's own type.
                        fragment.listener?.let { it.sendKeyEvent(keys.InputSource.DOWN) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_down".substring(0, 13), bundle)
            }
            else -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        // The fallback passes RemoteKey values, where mode 0 passes KeyCode values
                        // to the method of the same name, sendRemoteKey.
                        fragment.listener?.let { it.sendRemoteKey(keys.RemoteKey.DOWN) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_down".substring(0, 13), bundle)
            }
        }
    }

    /**
     * Same gating, upgrade check and mode mapping as onSwipeDown, with LEFT keys in each branch
     * and its own event name.
     */
    override fun onSwipeLeft() {
        when (mode) {
            0 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { it.sendRemoteKey(keys.KeyCode.LEFT) }
                        // This assignment sits inside the active branch, so a false value is never
                        // refreshed by these handlers; a device that connects later does not
                        // re-enable swipes by itself.
                        active = (CastManager.hasDevice())
                    }
                }

                val bundle = Bundle()
                // "zz_swipe_left" is 13 characters long, so substring(0, 13) keeps it whole.
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_left".substring(0, 13), bundle)
            }
            1 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { (it as MainActivity).handleKeyEvent(keys.MediaKey.LEFT, keys.KeyEventType.KEY_PRESS, false) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_left".substring(0, 13), bundle)
            }
            2 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { (it as MainActivity).sendKeyValue(keys.InputSource2.LEFT, false) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_left".substring(0, 13), bundle)
            }
            3 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        // InputSource.LEFT here and InputSource2.LEFT in mode 2 are different key
                        // types, sent by different listener methods.
                        fragment.listener?.let { it.sendKeyEvent(keys.InputSource.LEFT) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_left".substring(0, 13), bundle)
            }
            else -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { it.sendRemoteKey(keys.RemoteKey.LEFT) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_left".substring(0, 13), bundle)
            }
        }
    }

    /**
     * Mirrors onSwipeLeft with RIGHT keys. Only the key constants and the logged name differ
     * between the direction handlers.
     */
    override fun onSwipeRight() {
        when (mode) {
            0 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { it.sendRemoteKey(keys.KeyCode.RIGHT) }
                        active = (CastManager.hasDevice())
                    }
                }

                val bundle = Bundle()
                // "zz_swipe_right" is 14 characters, matching the end index, so the full name is
                // logged.
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_right".substring(0, 14), bundle)
            }
            1 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        // Like the other direction handlers, mode 1 sends RIGHT as one KEY_PRESS,
                        // not as a separate down and up.
                        fragment.listener?.let { (it as MainActivity).handleKeyEvent(keys.MediaKey.RIGHT, keys.KeyEventType.KEY_PRESS, false) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_right".substring(0, 14), bundle)
            }
            2 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { (it as MainActivity).sendKeyValue(keys.InputSource2.RIGHT, false) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_right".substring(0, 14), bundle)
            }
            3 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { it.sendKeyEvent(keys.InputSource.RIGHT) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_right".substring(0, 14), bundle)
            }
            else -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { it.sendRemoteKey(keys.RemoteKey.RIGHT) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_right".substring(0, 14), bundle)
            }
        }
    }

    /**
     * Handles upward swipes with UP keys. It reads and updates active exactly as the other
     * direction handlers do.
     */
    override fun onSwipeUp() {
        when (mode) {
            0 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { it.sendRemoteKey(keys.KeyCode.UP) }
                        active = (CastManager.hasDevice())
                    }
                }

                val bundle = Bundle()
                // "zz_swipe_up" is 11 characters, so substring(0, 11) is the whole string.
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_up".substring(0, 11), bundle)
            }
            1 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        // This KEY_PRESS for MediaKey.UP contrasts with the enter handler's mode
                        // 1, which sends a KEY_DOWN and KEY_UP pair.
                        fragment.listener?.let { (it as MainActivity).handleKeyEvent(keys.MediaKey.UP, keys.KeyEventType.KEY_PRESS, false) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_up".substring(0, 11), bundle)
            }
            2 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { (it as MainActivity).sendKeyValue(keys.InputSource2.UP, false) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_up".substring(0, 11), bundle)
            }
            3 -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { it.sendKeyEvent(keys.InputSource.UP) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_up".substring(0, 11), bundle)
            }
            else -> {
                if (active) {
                    if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                        active = false
                        fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                    } else {
                        fragment.listener?.let { it.sendRemoteKey(keys.RemoteKey.UP) }
                        active = (CastManager.hasDevice())
                    }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_up".substring(0, 11), bundle)
            }
        }
    }

    /**
     * Never reads or writes active, so enter still works after the upgrade prompt has cleared
     * active or after a send found no device.
     */
    override fun onSwipeEnter() {
        when (mode) {
            0 -> {
                // Same three-part upgrade condition as the swipes, but checked on every tap with
                // no active gate, so a null RemoteConfigManager.instance throws here every time.
                if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                    fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                } else {
                    // Mode 0 sends KeyCode.ENTER with no MainActivity cast, so any listener type
                    // works on this path.
                    fragment.listener?.let { it.sendRemoteKey(keys.KeyCode.ENTER) }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_enter".substring(0, 14), bundle)
            }
            1 -> {
                if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                    fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                } else {
                    // Mode 1 sends SELECT as two events, KEY_DOWN and then KEY_UP, rather than the
                    // single KEY_PRESS the swipes use.
                    fragment.listener?.let { (it as MainActivity).handleKeyEvent(keys.MediaKey.SELECT, keys.KeyEventType.KEY_DOWN, false) }
                    // Each let checks the listener on its own, and both calls cast it to
                    // MainActivity.
                    fragment.listener?.let { (it as MainActivity).handleKeyEvent(keys.MediaKey.SELECT, keys.KeyEventType.KEY_UP, false) }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_enter".substring(0, 14), bundle)
            }
            2 -> {
                if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                    fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                } else {
                    // Mode 2 sends InputSource2.ENTER, while mode 3 below sends InputSource.SELECT
                    // rather than an ENTER value.
                    fragment.listener?.let { (it as MainActivity).sendKeyValue(keys.InputSource2.ENTER, false) }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_enter".substring(0, 14), bundle)
            }
            3 -> {
                if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                    fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                } else {
                    // Mode 3 uses sendKeyEvent directly on the listener, with no cast.
                    fragment.listener?.let { it.sendKeyEvent(keys.InputSource.SELECT) }
                }
                val bundle = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_enter".substring(0, 14), bundle)
            }
            else -> {
                if (lock!!.forceUpgrade && !lock!!.preferAdmobOverIap && !RemoteCommands.isAdFree(dialogs)) {
                    fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                } else {
                    // The fallback sends RemoteKey.ENTER for any mode outside 0 to 3.
                    fragment.listener?.let { it.sendRemoteKey(keys.RemoteKey.ENTER) }
                }
                val bundle = Bundle()
                // "zz_swipe_enter" has 14 characters, so the whole name is logged, whether the
                // prompt was shown or the key was sent.
                RemoteApplication.instance.firebaseAnalytics.logEvent("zz_swipe_enter".substring(0, 14), bundle)
            }
        }
    }
}
