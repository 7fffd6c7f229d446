package paging

import ads.DispatchRunnable
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment

/**
 * The photo grid reached its end: the loading row shows and the next page loads.
 */
class PhotosLoadMore(private val fragment: GooglePhotosFragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
        if (fragment.viewModel.nextPageToken == null) {
            fragment.scrollListener?.loading = false
            return
        }
        fragment.view?.post(DispatchRunnable(fragment, kind))
        fragment.viewModel.load(true)
    }
}
