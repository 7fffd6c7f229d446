/*
 * KeyActionHandler turns a numeric button slot into one key send on the fragment's listener,
 * followed by an analytics event. Instances are function values taking a KeyEventType, so the
 * caller invokes them once per key event. Most slots take one of two shapes: some ignore KEY_DOWN
 * and send a single key on any other event, while others forward the incoming event type so press
 * and release both reach the listener. Slots 8 and 9 also turn a KEY_PRESS into a KEY_DOWN and
 * schedule a RepeatRunnable on the main looper. No state is kept between calls: fragment.listener
 * and the shared RemoteApplication analytics instance are read fresh each time.
 */
package app.remote.actions

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import keys.InputSource2
import keys.KeyCode
import keys.KeyEventType
import keys.MediaKey
import keys.RemoteKey

/**
 * Runs the remote button action picked by [actionIndex] for [fragment] and logs the tap.
 * Event names are cut to 40 characters before logging.
 */
class KeyActionHandler(val fragment: RemoteFragment,val actionIndex: Int) :
    (KeyEventType) -> Unit {
    /**
     * Each call runs exactly one branch and returns nothing. Because fragment.listener is read
     * inside the branch, a listener set or cleared between two events takes effect on the very
     * next invocation.
     */
    override fun invoke(keyActionType: KeyEventType) {
        // actionIndex is not range-checked, so any value outside 0 to 28, including negative ones,
        // falls through to the else branch at the end.
        when (actionIndex) {
            // Skipping KEY_DOWN means a down-then-up pair produces one send and one log entry,
            // both on the second event. Any other event type also triggers the send.
            0 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                // A null listener skips the send but still logs the tap. A non-null listener that
                // is not a MainActivity makes this cast throw before the log call runs, so the
                // branches that cast need the listener to be a MainActivity.
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendInputKey(
                    RemoteKey.VOLDOWN,
                    true
                )
                // The literal is 18 characters long, under the 40-character cap, so take(40)
                // returns it unchanged. The empty Bundle logs the event with no parameters.
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_volume_down".take(40),
                    Bundle()
                )
            }
            1 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendInputKey(
                    RemoteKey.VOLUP,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_volume_up".take(40),
                    Bundle()
                )
            }
            // Channel keys use the same guarded single-send shape as the volume slots above, with
            // the same boolean flag passed to sendInputKey.
            2 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendInputKey(
                    RemoteKey.CHDOWN,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_ch_down".take(40),
                    Bundle()
                )
            }
            3 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendInputKey(
                    RemoteKey.CHUP,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_ch_up".take(40),
                    Bundle()
                )
            }
            4 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                // The listener is called directly, so this route does not depend on the
                // MainActivity cast.
                if (fragment.listener != null) fragment.listener.sendKey(
                    RemoteKey.UP
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_up".take(40),
                    Bundle()
                )
            }
            // This slot and slot 7 send an InputSource2 value through sendKeyValue with false,
            // while slots 17, 23, 25 and 26 pass true on the same method.
            5 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendKeyValue(
                    InputSource2.FASTFORWARD,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_forward".take(40),
                    Bundle()
                )
            }
            // Like slot 4, this calls sendKey on the listener without the MainActivity cast, so a
            // listener of another type still works here.
            6 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) fragment.listener.sendKey(
                    RemoteKey.DOWN
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_down".take(40),
                    Bundle()
                )
            }
            7 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendKeyValue(
                    InputSource2.REWIND,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_rewind".take(40),
                    Bundle()
                )
            }
            // This is the hold-to-repeat rewind slot; slot 9 mirrors it for fast forward with
            // MediaKey.MEDIA_FAST_FORWARD and index 9.
            8 -> {
                // A KEY_PRESS is never forwarded as is: it is sent as KEY_DOWN and followed by a
                // delayed RepeatRunnable. Every other event type reaches handleKeyEvent unchanged
                // through the else branch.
                if (keyActionType === KeyEventType.KEY_PRESS) {
                    if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                        MediaKey.MEDIA_REWIND,
                        KeyEventType.KEY_DOWN,
                        false
                    )
                    // A new Handler on the main looper runs the runnable on the main thread no
                    // sooner than 200 ms from now. No reference to it is kept, so nothing in this
                    // class can remove the posted callback. The RepeatRunnable is posted even when
                    // the listener is null.
                    Handler(Looper.getMainLooper()).postDelayed(RepeatRunnable(
                        fragment,
                        8
                    ), 200)
                } else if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                    MediaKey.MEDIA_REWIND,
                    keyActionType,
                    false
                )
                // The log call sits outside the press check, so every event type logs
                // "zz_tap_rewind". For example, a press followed by an up logs twice.
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_rewind".take(40),
                    Bundle()
                )
            }
            9 -> {
                if (keyActionType === KeyEventType.KEY_PRESS) {
                    if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                        MediaKey.MEDIA_FAST_FORWARD,
                        KeyEventType.KEY_DOWN,
                        false
                    )
                    Handler(Looper.getMainLooper()).postDelayed(RepeatRunnable(
                        fragment,
                        9
                    ), 200)
                } else if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                    MediaKey.MEDIA_FAST_FORWARD,
                    keyActionType,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_forward".take(40),
                    Bundle()
                )
            }
            // Slots 10 to 14 pass the caller's event type straight to handleKeyEvent with false. A
            // KEY_DOWN and a later release therefore produce two calls and two log entries.
            10 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                    MediaKey.LEFT,
                    keyActionType,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_left".take(40),
                    Bundle()
                )
            }
            11 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                    MediaKey.RIGHT,
                    keyActionType,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_right".take(40),
                    Bundle()
                )
            }
            12 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                    MediaKey.UP,
                    keyActionType,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_up".take(40),
                    Bundle()
                )
            }
            13 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                    MediaKey.DOWN,
                    keyActionType,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_down".take(40),
                    Bundle()
                )
            }
            14 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.handleKeyEvent(
                    MediaKey.HOME,
                    keyActionType,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_home".take(40),
                    Bundle()
                )
            }
            // Slots 15, 16, 18, 19, 28 and the else branch use the KeyCode overload of sendKey,
            // which takes the event type, without a cast. The logged names overlap with other
            // slots; "zz_tap_up" comes from slots 4, 12 and 15 alike, so analytics cannot tell
            // these routes apart.
            15 -> {
                if (fragment.listener != null) fragment.listener.sendKey(
                    KeyCode.UP,
                    keyActionType
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_up".take(40),
                    Bundle()
                )
            }
            16 -> {
                if (fragment.listener != null) fragment.listener.sendKey(
                    KeyCode.DOWN,
                    keyActionType
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_down".take(40),
                    Bundle()
                )
            }
            // This slot logs the same "zz_tap_volume_down" name as slots 0 and 20, although it
            // sends through sendKeyValue instead of sendInputKey or sendRemoteKey.
            17 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendKeyValue(
                    InputSource2.VOLDOWN,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_volume_down".take(40),
                    Bundle()
                )
            }
            18 -> {
                if (fragment.listener != null) fragment.listener.sendKey(
                    KeyCode.FF,
                    keyActionType
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_forward".take(40),
                    Bundle()
                )
            }
            19 -> {
                if (fragment.listener != null) fragment.listener.sendKey(
                    KeyCode.REWIND,
                    keyActionType
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_rewind".take(40),
                    Bundle()
                )
            }
            // Slots 20, 21, 22 and 24 call sendRemoteKey with the KeyCode, the caller's event type
            // and true. Unlike the guarded slots, they send and log on KEY_DOWN as well.
            20 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendRemoteKey(
                    KeyCode.VOLDOWN,
                    keyActionType,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_volume_down".take(40),
                    Bundle()
                )
            }
            21 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendRemoteKey(
                    KeyCode.VOLUP,
                    keyActionType,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_volume_up".take(40),
                    Bundle()
                )
            }
            22 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendRemoteKey(
                    KeyCode.CHDOWN,
                    keyActionType,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_ch_down".take(40),
                    Bundle()
                )
            }
            // This is the InputSource2 counterpart of slot 21: it is guarded against KEY_DOWN and
            // sends once with true.
            23 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendKeyValue(
                    InputSource2.VOLUP,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_volume_up".take(40),
                    Bundle()
                )
            }
            24 -> {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendRemoteKey(
                    KeyCode.CHUP,
                    keyActionType,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_ch_up".take(40),
                    Bundle()
                )
            }
            25 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendKeyValue(
                    InputSource2.CHDOWN,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_ch_down".take(40),
                    Bundle()
                )
            }
            26 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendKeyValue(
                    InputSource2.CHUP,
                    true
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_ch_up".take(40),
                    Bundle()
                )
            }
            // This is the only InputSource2 direction key here, and it passes false like the seek
            // slots 5 and 7.
            27 -> if (keyActionType !== KeyEventType.KEY_DOWN) {
                if (fragment.listener != null) (fragment.listener as MainActivity?)!!.sendKeyValue(
                    InputSource2.LEFT,
                    false
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_left".take(40),
                    Bundle()
                )
            }
            // Slot 28 and the else branch form a KeyCode LEFT/RIGHT pair that forwards the event
            // type, parallel to slots 15 and 16 for UP and DOWN.
            28 -> {
                if (fragment.listener != null) fragment.listener.sendKey(
                    KeyCode.LEFT,
                    keyActionType
                )
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_left".take(40),
                    Bundle()
                )
            }
            else -> {
                // This catch-all sends KeyCode.RIGHT for index 29 and for any unlisted value such
                // as -1 or 100, so a mistyped slot number shows up as a right-arrow press.
                if (fragment.listener != null) fragment.listener.sendKey(
                    KeyCode.RIGHT,
                    keyActionType
                )
                // This is logged as "zz_tap_right", the same name as slot 11, on every event the
                // else branch receives.
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    "zz_tap_right".take(40),
                    Bundle()
                )
            }
        }
    }
}
