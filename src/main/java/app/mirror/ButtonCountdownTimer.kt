/*
 * Each one-second tick writes the seconds left onto the button, and at the end the plain OK label
 * comes back only while MainActivity's infoDialog is still showing.
 */
package app.mirror

import android.os.CountDownTimer
import android.widget.Button
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import java.util.concurrent.TimeUnit

// Counts down on the dialog's OK button for 30 seconds.
class ButtonCountdownTimer(@JvmField val button: Button?, @JvmField val activity: MainActivity) : CountDownTimer(30000, 1000) {
    override fun onFinish() {
        val dialog = activity.infoDialog
        if (dialog != null && dialog.isShowing) {
            if (button != null) {
                button.text = activity.getText(R.string.ok)
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // toSeconds truncates, so adding 1 rounds up: with 29,500 ms left the button shows "OK
        // (30)", and the label never reaches 0.
        val secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
        if (button != null) {
            button.setText("OK (" + secondsLeft + ")")
        }
    }
}
