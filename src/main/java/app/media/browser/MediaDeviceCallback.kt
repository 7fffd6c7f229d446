package app.media.browser

import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.gallery.AllMediaFragment

/**
 * A click on a photo or video of a folder: the host opens the folder's files from that position.
 */
class MediaDeviceCallback(private val fragment: AllMediaFragment) : (Int) -> Unit {

    override fun invoke(position: Int) {
        val items = fragment.viewModel.mediaItems.value ?: return
        val listener = fragment.listener ?: return
        (listener as MainActivity).openMediaItem(ArrayList<MediaItem>(items), position)
    }
}
