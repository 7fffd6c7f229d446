package scroll

import solmenia.app.tvremote.ui.fragment.imageonline.ImageOnlineFragment

/**
 * The image grid reached its end: the loading row shows and the next images load.
 */
class ImageOnlineLoadMore(private val fragment: ImageOnlineFragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
        val adapter = fragment.imageOnlineAdapter
        if (fragment.viewModel.currentQuery.isEmpty()) {
            fragment.scrollListener?.loading = false
            return
        }
        fragment.view?.post {
            adapter.loadMoreAvailable = true
            adapter.notifyItemInserted(adapter.items.size)
        }
        fragment.viewModel.search(fragment.viewModel.currentQuery, true)
    }
}
