package imageonline

import solmenia.app.tvremote.ui.fragment.imageonline.ImageOnlineFragment

/**
 * Kind 0: once the screen shows, the search field opens when nothing was searched yet.
 */
class ImageOnlineRunnable(private val fragment: ImageOnlineFragment, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            else -> {
                if (fragment.isResumed && fragment.viewModel.currentQuery.isEmpty()) {
                    fragment.menuItem?.expandActionView()
                }
            }
        }
    }
}
