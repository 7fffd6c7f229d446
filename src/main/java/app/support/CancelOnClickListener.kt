package app.support

import android.content.DialogInterface

/** A dialog button that only closes its dialog; the kind tells the dialogs that use it apart. */
class CancelOnClickListener(@JvmField val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
