package app.support

import android.content.DialogInterface

/**
 * A dialog button that runs its action (an alert's OK: kind 0, a PIN dialog's neutral button: kind 1, its
 * cancel button: kind 2); the dialog closes itself.
 */
class DialogOnClickListener(@JvmField val action: Function0<*>?, @JvmField val kind: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        action?.invoke()
    }
}
