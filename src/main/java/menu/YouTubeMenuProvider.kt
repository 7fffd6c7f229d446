package menu

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import app.youtube.search.YouTubeDeferredUpdate
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.fragment.youtube.YouTubeFragment

/**
 * The YouTube screen's search field in the toolbar; a submitted query starts a new search.
 */
class YouTubeMenuProvider(private val fragment: YouTubeFragment) : MenuProvider, SearchView.OnQueryTextListener {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.menu_search)
        fragment.menuItem = item
        (item.actionView as? SearchView)?.setOnQueryTextListener(this)
        // The search field opens once the menu is laid out.
        fragment.binding.recyclerView.post(YouTubeDeferredUpdate(0, fragment))
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

    override fun onQueryTextSubmit(query: String?): Boolean {
        if (query.isNullOrBlank()) return false
        (fragment.menuItem?.actionView as? SearchView)?.clearFocus()
        fragment.viewModel.search(query.trim(), false)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean = false
}
