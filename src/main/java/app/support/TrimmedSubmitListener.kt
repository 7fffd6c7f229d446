/*
 * On click, closes the dialog and passes the trimmed text of two fields to a ConnectResultHandler,
 * the first as host and the second as port. Both go through as unparsed strings, so empty or
 * non-numeric port text reaches the handler as it is.
 */
package app.support

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import app.ui.helper.ConnectResultHandler

class TrimmedSubmitListener(
    private val dialog: AlertDialog,
    private val firstInput: EditText,
    private val secondInput: EditText,
    private val callback: ConnectResultHandler,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The dialog is closed before the fields are read; the EditText objects keep their text
        // after the dialog closes.
        dialog.dismiss()
        val s = firstInput.text.toString()
        // Trim leading and trailing whitespace
        var start = 0
        var end = s.length - 1
        var found = false
        while (start <= end) {
            val c = if (found) s[end] else s[start]
            val isSpace = c <= ' '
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
        // For " tv " the loop ends with start 1 and end 2, giving "tv"; all-blank input gives an
        // empty host.
        val host = s.subSequence(start, end + 1).toString()
        val s2 = secondInput.text.toString()
        // Trim leading and trailing whitespace
        var start2 = 0
        var end2 = s2.length - 1
        var found2 = false
        while (start2 <= end2) {
            val c = if (found2) s2[end2] else s2[start2]
            val isSpace = c <= ' '
            if (found2) {
                if (!isSpace) break
                end2--
            } else {
                if (!isSpace) {
                    found2 = true
                    continue
                }
                start2++
            }
        }
        // The same trimming is applied to the second field, so a port of " 8080 " arrives as
        // "8080".
        val port = s2.subSequence(start2, end2 + 1).toString()
        callback.invoke(host, port)
    }
}
