/*
 * Builds a progress dialog through create and lets callers set its style and dismiss it.
 * ProgressHud builds its own view in its constructor: a vertical, centered, padded panel with a
 * spinner above a text view that starts hidden, on a dark translucent background. setStyle only
 * stores the value on the dialog and returns the builder so calls can be chained.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small progress window: a spinner with an optional label under it.
 */
class ProgressDialogBuilder private constructor(context: Context) {

    val dialog = ProgressHud(context)

    fun setStyle(style: Int): ProgressDialogBuilder {
        dialog.style = style
        return this
    }

    fun dismiss() {
        // Dismissing only while showing makes a second call, or a call before the dialog was
        // shown, do nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    class ProgressHud(context: Context) : Dialog(context) {
        var style = 0
        var label: String? = null
        var labelView: TextView? = null

        init {
            val density = context.resources.displayMetrics.density
            // 24 dp in pixels; at density 2.0 this is 48 px on each side.
            val padding = (24 * density).toInt()
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER
            layout.setPadding(padding, padding, padding, padding)
            // An alpha of 0xCC out of 0xFF lets a little of the screen show through the dark grey
            // panel.
            layout.setBackgroundColor(Color.argb(0xCC, 0x20, 0x20, 0x20))
            layout.addView(ProgressBar(context))
            val text = TextView(context)
            text.setTextColor(Color.WHITE)
            // GONE rather than INVISIBLE, so an unused label takes no room and the spinner stays
            // centered.
            text.visibility = View.GONE
            layout.addView(text)
            labelView = text
            setContentView(layout)
            // The transparent window background leaves only the panel's own color visible around
            // the spinner.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): ProgressDialogBuilder = ProgressDialogBuilder(context)
    }
}
