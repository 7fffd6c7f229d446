/*
 * Enables button at full opacity while the edited text, with leading and trailing characters at or
 * below space removed, is non-empty, and disables it at 0.6 alpha otherwise; only afterTextChanged
 * does anything.
 */
package app.support

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

class NonEmptyTextWatcher(
    private val button: Button,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val trimmed = s.toString().trim()
        val enabled = trimmed.isNotEmpty()
        button.isEnabled = enabled
        button.alpha = if (enabled) 1.0f else 0.6f
    }
}
