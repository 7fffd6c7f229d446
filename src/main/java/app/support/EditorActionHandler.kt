/*
 * Handles the keyboard's editor action for three text inputs, chosen by type: a prompt whose text
 * goes to a callback, the PIN entry of a pairing session, and a pairing key sent to the connected
 * cast device. The second and third fields are untyped and are cast inside onEditorAction to what
 * each type needs, so a mismatched pair throws ClassCastException on the first action. Returning
 * true marks the action as consumed.
 */
package app.support

import android.app.AlertDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.cast.listeners.CastManager
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.activity.MainActivity
import app.tvremote.tasks.PinDialogState
import app.tvremote.tasks.PairingThread as PinInputListener

class EditorActionHandler(
    val first: EditText,
    val second: Any,
    val third: Any,
    val type: Int,
) : TextView.OnEditorActionListener {
    /**
     * Builds a type 1 handler, reordering the arguments so the text field comes first.
     */
    constructor(pinDialogState: PinDialogState, pinInputListener: PinInputListener, editText: EditText) : this(editText, pinDialogState, pinInputListener, 1)

    override fun onEditorAction(v: TextView?, i: Int, event: KeyEvent?): Boolean {
        when (type) {
            0 -> {
                val onSubmit = this.second as (String) -> Unit
                val alertDialog = this.third as AlertDialog
                // Only action id 6 submits; any other id returns false, so the framework's default
                // handling still runs.
                if (i == 6) {
                    onSubmit.invoke(this.first.getText().toString().trim())
                    alertDialog.dismiss()
                } else {
                    return false
                }
            }
            1 -> {
                val pinDialogState = this.second as PinDialogState
                val pinInputListener = this.third as PinInputListener
                if (i == 6) {
                    // The PIN is sent untrimmed, unlike the text in type 0 and in the pairing-key
                    // branch.
                    pinInputListener.sendPin(this.first.getText().toString())
                    val eventName = "${pinDialogState.eventPrefix}submit_input_pin"
                    val bundle = Bundle()
                    // The event name is capped at 40 characters, the Firebase Analytics limit; a
                    // 45-character name is logged as its first 40.
                    RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, Math.min(40, eventName.length)), bundle)
                    // The dialog must still be set when this runs, because !! throws otherwise;
                    // clearing it afterwards drops the reference to the dismissed dialog.
                    pinDialogState.dialog!!.dismiss()
                    pinDialogState.dialog = null
                } else {
                    return false
                }
            }
            else -> {
                // Covers every type other than 0 and 1, and acts on any action id, not only 6.
                val inputMethodManager = this.second as InputMethodManager
                val mainActivity = this.third as MainActivity
                val mediaItems = MainActivity.mediaItems
                if (CastManager.connectedDevice != null) {
                    val text = this.first.getText().toString()
                    // Trims whitespace and control characters from both ends
                    var start = 0
                    var length = text.length - 1
                    var startFound = false
                    while (start <= length) {
                        val index = if (!startFound) start else length
                        val isSpace = text.get(index) <= ' '
                        if (startFound) {
                            if (!isSpace) {
                                break
                            }
                            length--
                        } else if (!isSpace) {
                            startFound = true
                        } else {
                            start++
                        }
                    }
                    // Example: " 1234\n" moves start to 1 and length from 5 to 4, giving "1234";
                    // empty or all-blank text gives "".
                    val pairingKey = text.subSequence(start, length + 1).toString()
                    val connectedDevice = CastManager.connectedDevice
                    connectedDevice?.sendPairingKey(pairingKey)
                    inputMethodManager.hideSoftInputFromWindow(this.first.windowToken, 0)
                }
                // The input dialog is dismissed even when no device is connected and nothing was
                // sent.
                val inputDialog = mainActivity.inputDialog
                if (inputDialog != null) {
                    inputDialog.dismiss()
                }
            }
        }
        return true
    }
}
