/*
 * Enables button at full opacity only while input's text has a character above the space
 * character, and dims it to half opacity otherwise. It reads input rather than the Editable it is
 * given, so it must be attached to that same field.
 */
package app.support

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

class ButtonToggleTextWatcher(
    private val input: EditText,
    private val button: Button,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val raw = input.text.toString()
        // Trim leading and trailing whitespace
        var i = 0
        var j = raw.length - 1
        var started = false
        while (i <= j) {
            val c = if (started) raw[j] else raw[i]
            // Any char at or below ' ' counts as whitespace, control characters included. For "
            // ab " the scan ends with i=2 and j=3, giving "ab".
            val whitespace = c <= ' '
            if (started) {
                if (!whitespace) break
                j--
            } else {
                if (!whitespace) {
                    started = true
                    continue
                }
                i++
            }
        }
        // For all-blank text i ends at the length and j one below it, so the slice is empty and
        // the button is disabled.
        val trimmed = raw.subSequence(i, j + 1).toString()
        val enabled = trimmed.isNotEmpty()
        button.isEnabled = enabled
        button.alpha = if (enabled) 1.0f else 0.5f
    }
}
