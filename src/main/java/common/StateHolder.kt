package common

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** The progress dialog shown while the device list connects to a TV: a spinner and an optional message. */
class StateHolder(activity: Activity) {
    private val dialog = Dialog(activity)
    private val message = TextView(activity)

    init {
        val padding = (activity.resources.displayMetrics.density * 24).toInt()
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(padding, padding, padding, padding)
        content.addView(ProgressBar(activity))
        message.setPadding(padding, 0, 0, 0)
        content.addView(message)
        dialog.setContentView(content)
        dialog.setCancelable(false)
    }

    /** A null message shows the spinner alone. */
    fun setMessage(text: String?) {
        message.text = text
        message.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
