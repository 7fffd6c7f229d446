/*
 * Serves the online images screen in two ways, chosen by kind. Kind 0 puts a new list of images
 * into the grid and frees the scroll listener to load more. Any other kind takes a tapped
 * position, turns every loaded image into a MediaItem and opens them on the main activity from
 * that position.
 */
package imageonline

import app.media.MediaType
import solmenia.app.tvremote.model.GGImageItem
import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.imageonline.ImageOnlineFragment

/**
 * Kind 0: a new list of images for the grid; otherwise the tapped position, whose image (with the
 * others) opens on the TV.
 */
class ImageOnlineCallback(private val fragment: ImageOnlineFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                fragment.imageOnlineAdapter.updateItems(value as List<GGImageItem>)
                // Clearing loading lets the scroll listener ask for the next page.
                fragment.scrollListener?.loading = false
            }
            else -> {
                val position = value as Int
                // Nothing opens before any image list has loaded.
                val images = fragment.viewModel.listImage.value ?: return
                val list = ArrayList<MediaItem>()
                for (image in images) {
                    // Each entry keeps its index, so the tapped position still points at the same
                    // image.
                    list.add(MediaItem(image.title, image.link, image.thumbnailLink, MediaType.IMAGE))
                }
                // Without attached callbacks the tap is ignored; otherwise they are expected to be
                // the MainActivity.
                val callbacks = fragment.callbacks ?: return
                (callbacks as MainActivity).openMediaItem(list, position)
            }
        }
    }
}
