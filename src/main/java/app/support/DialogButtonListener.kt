/*
 * Handles a dialog button whose behaviour is picked by actionId, with two untyped arguments whose
 * types depend on that id. Action 0 closes the dialog and passes a stored index to a selection
 * callback, action 1 passes a field's trimmed text to a string callback, and every other id sends
 * the trimmed text as a pairing key to the connected cast device. Arguments of the wrong type
 * throw ClassCastException on click.
 */
package app.support

import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.cast.listeners.CastManager
import app.remote.control.CaptureLambda as SelectionCallback
import kotlin.jvm.internal.Ref

class DialogButtonListener(
    private val actionId: Int,
    private val first: Any,
    private val second: Any,
) : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        which: Int,
    ) {

        when (actionId) {
            0 -> {
                val d: SelectionCallback = first as SelectionCallback
                val m: Ref.IntRef = second as Ref.IntRef
                // The dialog is closed before the callback runs, and the callback gets whatever
                // index was last written into the IntRef.
                di.dismiss()
                d.invoke(m.element)
            }

            1 -> {
                val i: EditText = first as EditText
                @Suppress("UNCHECKED_CAST")
                (second as Function1<String, Unit>).invoke(i.text.toString().trim())
            }

            else -> {
                val r: EditText = first as EditText
                val imm: InputMethodManager = second as InputMethodManager
                // With no connected device nothing is sent and the keyboard stays open, but the
                // field is still cleared below.
                if (CastManager.connectedDevice != null) {
                    val s = r.text.toString()
                    // Trim leading and trailing whitespace
                    var start = 0
                    var end = s.length - 1
                    var found = false
                    while (start <= end) {
                        val c1 = if (found) s[end] else s[start]
                        val isSpace = c1 <= ' '
                        if (found) {
                            if (!isSpace) break
                            end--
                        } else {
                            if (!isSpace) {
                                found = true
                                continue
                            }
                            start++
                        }
                    }
                    val data = s.subSequence(start, end + 1).toString()
                    val dev = CastManager.connectedDevice
                    // connectedDevice is read again, and ?. skips the send if it has become null
                    // since the check above.
                    dev?.sendPairingKey(data)
                    imm.hideSoftInputFromWindow(r.windowToken, 0)
                }
                r.setText("")
            }
        }
    }
}
