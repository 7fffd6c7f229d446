package menu

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.core.view.MenuProvider
import app.support.ButtonToggleTextWatcher
import app.support.TrimmedSubmitListener
import app.ui.helper.ConnectResultHandler
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.fragment.iptv.IPTVFragment

/**
 * The IPTV screen's menu: "add" asks for a playlist title and m3u url and saves the playlist.
 */
class PlaylistMenuProvider(private val fragment: IPTVFragment) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_iptv_fragment, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != R.id.add) return false
        val context = fragment.context ?: return true
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_input_m3u, null)
        val dialog = AlertDialog.Builder(context).setView(dialogView).setCancelable(false).create()
        // Opens the keyboard together with the dialog.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        val titleEditText = dialogView.findViewById<EditText>(R.id.etEditTitle)!!
        val urlEditText = dialogView.findViewById<EditText>(R.id.etEditUrl)!!
        val btnPositive = dialogView.findViewById<Button>(R.id.btnPositive)!!
        val btnNegative = dialogView.findViewById<Button>(R.id.btnNegative)!!
        btnPositive.isEnabled = false
        // OK takes a url that is not blank; the playlist handler (ConnectResultHandler 2) checks that it is one.
        urlEditText.addTextChangedListener(ButtonToggleTextWatcher(urlEditText, btnPositive))
        btnPositive.setOnClickListener(TrimmedSubmitListener(dialog, titleEditText, urlEditText, ConnectResultHandler(2, fragment, context)))
        btnNegative.setOnClickListener { dialog.dismiss() }
        dialog.show()
        return true
    }
}
