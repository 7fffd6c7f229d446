/*
 * Prepares a dialog as it appears, and action decides how activity is read. With 0, activity is
 * treated as MainActivity and a ButtonCountdownTimer starts on its infoDialog's positive button.
 * With any other value, activity is treated as a BottomSheetDialog: the shown sheet opens fully
 * expanded at content height and becomes non-cancelable with a DialogKeyListener. If activity is
 * not the type its action expects, the cast throws ClassCastException.
 */
package app.mirror

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dialogs.DialogKeyListener
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity

class DialogShowListener(
    @JvmField val activity: Any,
    @JvmField val action: Int
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        val groupId = this.action
        when (groupId) {
            0 -> {
                // Start the countdown shown on the positive button.
                val mainActivity = this.activity as MainActivity
                val button3 = mainActivity.infoDialog
                // -1 is DialogInterface.BUTTON_POSITIVE. With no infoDialog the timer gets a null
                // button and updates nothing.
                val okButton = button3?.getButton(-1)
                ButtonCountdownTimer(okButton, mainActivity).start()
                return
            }
            else -> {
                // Show the bottom sheet fully expanded and not cancelable.
                val capT = this.activity as BottomSheetDialog
                val bottomSheet = (dialog as BottomSheetDialog)
                    .findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val layoutParams = bottomSheet.layoutParams
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the sheet takes the height of
                    // its content.
                    layoutParams.height = -2
                    bottomSheet.layoutParams = layoutParams
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // 3 is BottomSheetBehavior.STATE_EXPANDED.
                    behavior.state = 3
                    behavior.skipCollapsed = true
                }
                capT.setCancelable(false)
                capT.setOnKeyListener(DialogKeyListener())
                return
            }
        }
    }
}
