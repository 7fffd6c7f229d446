package app.mirror

import android.os.CountDownTimer
import android.widget.Button
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import java.util.concurrent.TimeUnit

// Counts down on the dialog's OK button for 30 seconds.
class ButtonCountdownTimer(@JvmField val button: Button?, @JvmField val activity: MainActivity) : CountDownTimer(30000, 1000) {
    /**
     * The label is reset only if the info dialog is still showing.
     */
    override fun onFinish() {
        val a = activity
        val dialog = a.infoDialog
        if (dialog != null && dialog.isShowing) {
            var button2 = button
            if (button2 != null) {
                button2.text = a.getText(R.string.ok)
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // toSeconds truncates, so 1 is added. For example, 29500 ms becomes 29 + 1 = 30, which
        // shows "OK (30)" down to "OK (1)", and 0 is never shown.
        val millisUntilFinished2 = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
        var button2 = button
        if (button2 != null) {
            button2.setText("OK (" + millisUntilFinished2 + ")")
        }
    }
}
