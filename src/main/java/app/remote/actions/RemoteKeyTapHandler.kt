/*
 * Turns one key event from a remote-control button into a command for the connected device,
 * choosing the key by a fixed integer mode given at construction. The handler is a function of
 * KeyEventType, so a view can call it once for each phase of a press. On each call, invoke
 * branches on mode, reaches the fragment's listener, sends a fixed key through one of five send
 * methods, and then logs an analytics event named after the key. Some branches ignore KEY_DOWN and
 * so act once per tap, while others forward every phase and send and log each time. The handler
 * keeps no changing state, so calls may come in any order.
 */
package app.remote.actions

import android.os.Bundle
import com.google.anymote.RemoteProto.RemoteKeyCode
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import keys.KeyEventType
import keys.ControlCode
import keys.InputSource
import keys.InputSource2

/**
 * Sends the remote key selected by [mode] through the fragment's listener and logs the tap.
 */
class RemoteKeyTapHandler(
    private val fragment: RemoteFragment,
    private val mode: Int,
) : Function1<KeyEventType, Unit> {

    /**
     * The method returns nothing; its work is the send and the log. Because mode is a val, one
     * handler instance always drives the same key. Inside each with(fragment) block, the bare name
     * listener resolves to the fragment's member, since this class declares none of its own.
     */
    override fun invoke(keyActionType: KeyEventType) {
        // Each mode picks one send path and one key. Modes 0 to 9 use sendKeyToDevice with
        // ControlCode, 10 to 17 use sendKeyEvent with InputSource, and 18 to 20 use
        // sendKeyValue with InputSource2. Modes 21 to 24 and the fallback use
        // sendKeyCode, and 25 to 28 use sendRemoteProtoKey.
        when (mode) {
            // Mode 0 sets the pattern that modes 1 to 9 and 18 to 20 follow: a KEY_DOWN guard,
            // then a send through a cast listener, then a log, all inside the guard.
            0 -> {
                // Every event type except KEY_DOWN passes this guard. A press reported first as
                // KEY_DOWN and then as another type therefore sends and logs once, on the later
                // phase. A lone KEY_DOWN does nothing, not even the log.
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    // The cast to MainActivity? lets the ?. call skip the send when listener is
                    // null. A non-null listener of any other type makes the cast throw
                    // ClassCastException, so nothing is sent or logged.
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.LEFT, false)
                        // The log sits outside the safe call, so it runs even when no listener is
                        // attached. substring(0, minOf(40, length)) keeps at most 40 characters,
                        // the Firebase limit for event names. For "zz_tap_left" the length is 11
                        // and minOf(40, 11) is 11, so the whole name is kept. The empty Bundle
                        // means the event carries no parameters.
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_left".substring(0, minOf(40, "zz_tap_left".length)),
                            Bundle(),
                        )
                    }
                }
            }
            1 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.RIGHT, false)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_right".substring(0, minOf(40, "zz_tap_right".length)),
                            Bundle(),
                        )
                    }
                }
            }
            2 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.FASTFORWARD, false)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_forward".substring(0, minOf(40, "zz_tap_forward".length)),
                            Bundle(),
                        )
                    }
                }
            }
            3 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.REWIND, false)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_rewind".substring(0, minOf(40, "zz_tap_rewind".length)),
                            Bundle(),
                        )
                    }
                }
            }
            // Modes 4 to 7 are the volume and channel keys, and they pass true as the second
            // argument. The direction and seek modes 0 to 3, 8 and 9 pass false. What the flag
            // changes is decided inside sendKeyToDevice.
            4 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.VOLDOWN, true)
                        // "zz_tap_volume_down" is the longest name here at 18 characters.
                        // minOf(40, 18) is 18, so substring returns it unchanged; only a name
                        // longer than 40 characters would be cut.
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_volume_down".substring(0, minOf(40, "zz_tap_volume_down".length)),
                            Bundle(),
                        )
                    }
                }
            }
            5 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.VOLUP, true)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_volume_up".substring(0, minOf(40, "zz_tap_volume_up".length)),
                            Bundle(),
                        )
                    }
                }
            }
            6 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.CHDOWN, true)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_ch_down".substring(0, minOf(40, "zz_tap_ch_down".length)),
                            Bundle(),
                        )
                    }
                }
            }
            7 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.CHUP, true)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_ch_up".substring(0, minOf(40, "zz_tap_ch_up".length)),
                            Bundle(),
                        )
                    }
                }
            }
            // The up key also appears in modes 16 and 19 and in the else branch, each on a
            // different send path, and all of them log "zz_tap_up". Analytics alone therefore
            // cannot tell which path ran.
            8 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.UP, false)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_up".substring(0, minOf(40, "zz_tap_up".length)),
                            Bundle(),
                        )
                    }
                }
            }
            9 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyToDevice(ControlCode.DOWN, false)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_down".substring(0, minOf(40, "zz_tap_down".length)),
                            Bundle(),
                        )
                    }
                }
            }
            // Unlike modes 0 to 9, this branch has no KEY_DOWN guard. Every event type is
            // forwarded and every call logs, so a press reported in two phases sends twice and
            // logs "zz_tap_rewind" twice.
            10 -> {
                with(fragment) {
                    // Copying listener into a local val lets the compiler smart-cast it to
                    // non-null for the call, which a direct property read may not allow. No cast
                    // to MainActivity is made here, so sendKeyEvent has to be callable on the
                    // listener's declared type.
                    val commands = listener
                    if (commands != null) {
                        // Modes 10 to 17 pass the raw event type and let the host decide
                        // what to send per phase. The last argument is 12 for direction and seek
                        // keys and 4 for volume keys, passed unchanged.
                        commands.sendKeyEvent(InputSource.REV, keyActionType)
                    }
                    // This log is outside the null check, so it is written even when no listener
                    // is attached.
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_rewind".substring(0, minOf(40, "zz_tap_rewind".length)),
                        Bundle(),
                    )
                }
            }
            11 -> {
                with(fragment) {
                    val commands = listener
                    if (commands != null) {
                        commands.sendKeyEvent(InputSource.FWD, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_forward".substring(0, minOf(40, "zz_tap_forward".length)),
                        Bundle(),
                    )
                }
            }
            12 -> {
                with(fragment) {
                    val commands = listener
                    if (commands != null) {
                        // Only the volume modes 12 and 13 pass a third argument, true. The
                        // direction and seek modes 10, 11 and 14 to 17 call the two-argument form.
                        commands.sendKeyEvent(InputSource.VOLUME_UP, keyActionType, true)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_volume_up".substring(0, minOf(40, "zz_tap_volume_up".length)),
                        Bundle(),
                    )
                }
            }
            13 -> {
                with(fragment) {
                    val commands = listener
                    if (commands != null) {
                        commands.sendKeyEvent(InputSource.VOLUME_DOWN, keyActionType, true)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_volume_down".substring(0, minOf(40, "zz_tap_volume_down".length)),
                        Bundle(),
                    )
                }
            }
            14 -> {
                with(fragment) {
                    val commands = listener
                    if (commands != null) {
                        commands.sendKeyEvent(InputSource.LEFT, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_left".substring(0, minOf(40, "zz_tap_left".length)),
                        Bundle(),
                    )
                }
            }
            // Modes 14 to 17 are the direction keys on the sendKeyEvent path, and they reuse the
            // event names of modes 0, 1, 8 and 9.
            15 -> {
                with(fragment) {
                    val commands = listener
                    if (commands != null) {
                        commands.sendKeyEvent(InputSource.RIGHT, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_right".substring(0, minOf(40, "zz_tap_right".length)),
                        Bundle(),
                    )
                }
            }
            16 -> {
                with(fragment) {
                    val commands = listener
                    if (commands != null) {
                        commands.sendKeyEvent(InputSource.UP, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_up".substring(0, minOf(40, "zz_tap_up".length)),
                        Bundle(),
                    )
                }
            }
            17 -> {
                with(fragment) {
                    val commands = listener
                    if (commands != null) {
                        commands.sendKeyEvent(InputSource.DOWN, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_down".substring(0, minOf(40, "zz_tap_down".length)),
                        Bundle(),
                    )
                }
            }
            // Modes 18 to 20 repeat the guarded pattern of modes 0 to 9, but use sendKeyValue with
            // InputSource2. They cover only right, up and down; no mode sends left on this path.
            18 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyValue(InputSource2.RIGHT, false)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_right".substring(0, minOf(40, "zz_tap_right".length)),
                            Bundle(),
                        )
                    }
                }
            }
            19 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyValue(InputSource2.UP, false)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_up".substring(0, minOf(40, "zz_tap_up".length)),
                            Bundle(),
                        )
                    }
                }
            }
            20 -> {
                if (keyActionType != KeyEventType.KEY_DOWN) {
                    with(fragment) {
                        (listener as MainActivity?)?.sendKeyValue(InputSource2.DOWN, false)
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            "zz_tap_down".substring(0, minOf(40, "zz_tap_down".length)),
                            Bundle(),
                        )
                    }
                }
            }
            // Modes 21 to 24 forward a RemoteKeyCode key together with the raw event type on every
            // phase, just as modes 10 to 17 do.
            21 -> {
                with(fragment) {
                    // let runs only for a non-null listener and needs no cast, so a missing
                    // listener skips the send. The log below still runs in that case.
                    listener?.let {
                        it.sendKeyCode(RemoteKeyCode.KEYCODE_DPAD_LEFT, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_left".substring(0, minOf(40, "zz_tap_left".length)),
                        Bundle(),
                    )
                }
            }
            22 -> {
                with(fragment) {
                    listener?.let {
                        it.sendKeyCode(RemoteKeyCode.KEYCODE_DPAD_RIGHT, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_right".substring(0, minOf(40, "zz_tap_right".length)),
                        Bundle(),
                    )
                }
            }
            23 -> {
                with(fragment) {
                    listener?.let {
                        it.sendKeyCode(RemoteKeyCode.KEYCODE_MEDIA_FAST_FORWARD, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_forward".substring(0, minOf(40, "zz_tap_forward".length)),
                        Bundle(),
                    )
                }
            }
            24 -> {
                with(fragment) {
                    listener?.let {
                        it.sendKeyCode(RemoteKeyCode.KEYCODE_MEDIA_REWIND, keyActionType)
                    }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_rewind".substring(0, minOf(40, "zz_tap_rewind".length)),
                        Bundle(),
                    )
                }
            }
            // Modes 25 to 28 send on every phase like modes 21 to 24, but go through the
            // MainActivity cast like modes 0 to 9. They therefore forward every event type and
            // throw ClassCastException for a non-null listener of another type.
            25 -> {
                with(fragment) {
                    (listener as MainActivity?)?.sendRemoteProtoKey(
                        RemoteKeyCode.KEYCODE_VOLUME_DOWN,
                        keyActionType,
                        true,
                    )
                    // This log follows the safe call on every event, including events where the
                    // cast yields null.
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_volume_down".substring(0, minOf(40, "zz_tap_volume_down".length)),
                        Bundle(),
                    )
                }
            }
            26 -> {
                with(fragment) {
                    (listener as MainActivity?)?.sendRemoteProtoKey(
                        RemoteKeyCode.KEYCODE_VOLUME_UP,
                        keyActionType,
                        true,
                    )
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_volume_up".substring(0, minOf(40, "zz_tap_volume_up".length)),
                        Bundle(),
                    )
                }
            }
            27 -> {
                with(fragment) {
                    (listener as MainActivity?)?.sendRemoteProtoKey(
                        RemoteKeyCode.KEYCODE_CHANNEL_DOWN,
                        keyActionType,
                        true,
                    )
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_ch_down".substring(0, minOf(40, "zz_tap_ch_down".length)),
                        Bundle(),
                    )
                }
            }
            28 -> {
                with(fragment) {
                    (listener as MainActivity?)?.sendRemoteProtoKey(
                        RemoteKeyCode.KEYCODE_CHANNEL_UP,
                        keyActionType,
                        true,
                    )
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_ch_up".substring(0, minOf(40, "zz_tap_ch_up".length)),
                        Bundle(),
                    )
                }
            }
            else -> {
                // Any mode outside 0 to 28 lands here, including negative values. Mode 29 or -1,
                // for example, sends the DPAD up key code on each event and logs "zz_tap_up".
                with(fragment) {
                    listener?.let {
                        it.sendKeyCode(RemoteKeyCode.KEYCODE_DPAD_UP, keyActionType)
                    }
                    // The same 40-character cap applies here: "zz_tap_up" has 9 characters,
                    // minOf(40, 9) is 9, and the name is left unchanged.
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        "zz_tap_up".substring(0, minOf(40, "zz_tap_up".length)),
                        Bundle(),
                    )
                }
            }
        }
    }
}
