/*
 * Base for activities that start screen casting. It replaces its alert dialog rather than stacking
 * a new one, holds the launcher for the screen-capture permission request, and carries a
 * pending-permission flag across recreation through the saved instance state.
 */
package app.mirror

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import app.support.CancelOnClickListener
import androidx.core.content.ContextCompat
import solmenia.app.tvremote.R

abstract class BaseCastActivity : BaseAppActivity() {

    var dialog: AlertDialog? = null
    var castPermissionPending: Boolean = false
    /**
     * Must be assigned before a capture request is launched through it, because reading a lateinit
     * property earlier throws.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>

    @Suppress("DEPRECATION")
    fun showAlert(title: Int, message: Int) {
        try {
            // Any earlier dialog is dismissed first, so a new alert replaces it.
            if (this.dialog != null) {
                this.dialog!!.dismiss()
            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(true)
            builder.setPositiveButton(android.R.string.ok, CancelOnClickListener(2))
            this.dialog = builder.create()
            if (this.dialog != null) {
                this.dialog!!.show()
            }
            if (this.dialog != null) {
                // -1 is DialogInterface.BUTTON_POSITIVE. It is read after show(), when the
                // dialog's buttons exist.
                val button = this.dialog!!.getButton(-1)
                if (button != null) {
                    val colorHelper = ContextCompat.getColor(this, R.color.winning_color)
                    button.setTextColor(colorHelper)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(bundle: Bundle?) {
        try {
            super.onCreate(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val pending: Boolean
        // A fresh start has no bundle, so the flag begins false. After recreation it takes the
        // value that onSaveInstanceState wrote under the same key.
        pending = if (bundle != null) bundle.getBoolean("CAST_PERMISSION_PENDING_KEY") else false
        this.castPermissionPending = pending
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("CAST_PERMISSION_PENDING_KEY", this.castPermissionPending)
    }
}
