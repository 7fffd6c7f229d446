/*
 * Supplies the toolbar menu of a fragment. With kind 2 it inflates a search field, hands the menu
 * item to an ImageOnlineFragment and passes each non-blank submitted query, trimmed, to
 * ObjectHolder for that fragment. Any other kind inflates a sign-out item. Choosing sign-out signs
 * the Google client out and, once that task ends, runs AuthTokenCallback with a null token.
 */
package drive

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import app.tvremote.compat.ObjectHolder
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import googlephotos.ui.AuthTokenCallback
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment
import solmenia.app.tvremote.ui.fragment.imageonline.ImageOnlineFragment

/**
 * Toolbar menus of the online-media screens: kind 2 a search field (online images), otherwise a
 * sign-out item (Google Photos).
 */
class DriveMenuProvider(private val fragment: Fragment, private val kind: Int) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        if (kind == 2) {
            menuInflater.inflate(R.menu.menu_search, menu)
            val item = menu.findItem(R.id.menu_search)
            (fragment as? ImageOnlineFragment)?.menuItem = item
            val searchView = item.actionView as? SearchView
            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // A null or blank query returns false, so nothing is searched and the
                    // SearchView's default handling applies.
                    if (query.isNullOrBlank()) return false
                    // The field drops focus once a real query is sent.
                    searchView.clearFocus()
                    ObjectHolder(fragment).onQueryTextSubmit(query.trim())
                    return true
                }

                // Typing alone starts no search; only a submit does.
                override fun onQueryTextChange(newText: String?): Boolean = false
            })
        } else {
            menuInflater.inflate(R.menu.menu_sign_out, menu)
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Other items return false so other menu handlers can take them.
        if (menuItem.itemId != R.id.action_sign_out) return false
        // The sign-out item is inflated only for kinds other than 2, and this cast expects that
        // fragment to be a GooglePhotosFragment.
        val photos = fragment as GooglePhotosFragment
        val viewModel = photos.viewModel
        // addOnCompleteListener runs on success and on failure alike, so the view model is reset
        // either way.
        GoogleSignIn.getClient(photos.requireActivity(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
            .addOnCompleteListener { AuthTokenCallback(viewModel, 0).invoke(null) }
        return true
    }
}
