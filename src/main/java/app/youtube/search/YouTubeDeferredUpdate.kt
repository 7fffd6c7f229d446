/*
 * Runnable that applies one of two UI changes to a YouTubeFragment each time it runs; the change
 * is fixed by the kind given at construction.
 */
package app.youtube.search

import solmenia.app.tvremote.ui.fragment.youtube.YouTubeFragment

// kind 0 expands the search action; otherwise the loading footer is shown
internal class YouTubeDeferredUpdate(private val kind: Int, private val fragment: YouTubeFragment) : java.lang.Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val menuItem = fragment.menuItem
                if (menuItem != null) {
                    menuItem.expandActionView()
                }
            }
            else -> {
                val adapter = fragment.youtubeAdapter
                adapter.loadMoreAvailable = true
                // The footer row sits just past the last item, so its adapter position is
                // items.size.
                adapter.notifyItemInserted(adapter.items.size)
            }
        }
    }
}
