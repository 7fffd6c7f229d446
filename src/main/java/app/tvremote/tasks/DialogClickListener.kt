/*
 * Handles a positive-button click for one of two dialogs, chosen by the constructor used. Type 0
 * passes the entered PIN to a PairingThread and logs an analytics event. Type 1 stops playback,
 * disconnects the device and clears the input. The private constructor stores the owner and a
 * second object as Any, and onClick casts them back according to type.
 */
package app.tvremote.tasks

import solmenia.app.tvremote.application.RemoteApplication
import android.content.DialogInterface
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import builders.StringHelper
import app.cast.listeners.CastManager
import solmenia.app.tvremote.ui.activity.MainActivity

/**
 * Click listener for the PIN entry dialog and for a dialog of [MainActivity].
 */
class DialogClickListener private constructor(
    val type: Int,
    val owner: Any,
    val secondary: Any,
    val editText: EditText
) : DialogInterface.OnClickListener {

    // Type 0: PIN submit
    constructor(pinState: PinDialogState, pairingThread: PairingThread, editText: EditText) :
            this(0, pinState, pairingThread, editText)

    // Type 1: disconnects the device and clears the input
    constructor(mainActivity: MainActivity, editText: EditText, imm: InputMethodManager) :
            this(1, mainActivity, imm, editText)

    /**
     * Any type other than 0 takes the second branch; the public constructors only set 0 or 1, so
     * each cast matches what was stored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val pinState = owner as PinDialogState
                val pairingThread = secondary as PairingThread
                pinState.dialog = null
                // Trimming drops leading and trailing spaces and control characters, so " 1234\n"
                // is sent as "1234".
                pairingThread.sendPin(editText.text.toString().trim { it <= ' ' })
                val tag = StringHelper.buildName(StringBuilder(), pinState.eventPrefix, "submit_input_pin")
                val params = Bundle()
                // Firebase Analytics event names are limited to 40 characters; a longer tag keeps
                // its first 40, a shorter one is used whole.
                val str2: String = tag.substring(0, minOf(40, tag.length))
                val appHolder = RemoteApplication.instance
                appHolder.firebaseAnalytics.logEvent(str2, params)
            }
            else -> {
                val mainActivity = owner as MainActivity
                val imm = secondary as InputMethodManager
                val mirrorViewModel = mainActivity.viewModel
                CastManager.stopPlayback()
                CastManager.disconnectDevice()
                // Clears the view model's connecting flag once the device has been dropped.
                mirrorViewModel.connecting.value = false
                editText.setText("")
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }
    }
}
