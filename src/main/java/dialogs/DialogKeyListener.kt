package dialogs

import android.content.DialogInterface
import android.view.KeyEvent

/** Keeps the back key inside a dialog that must not be closed by it. */
class DialogKeyListener : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK
}
