/*
 * A grid cell for one online image. Its click listener is built once, in init, from the adapter
 * and this holder. setItem fills the holder's own MediaDeviceViewModel and binds it.
 */
package googleimages

import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemMediaBinding
import app.media.browser.MediaDeviceViewModel
import app.ui.helper.PositionClickListener
import googlephotos.ui.MediaGridAdapter
import solmenia.app.tvremote.model.GGImageItem

/**
 * An online image cell; a click goes to the adapter's click callback.
 */
class ImageItemHolder(adapter: MediaGridAdapter, val binding: RecyclerItemMediaBinding) : RecyclerView.ViewHolder(binding.root) {
    val viewModel = MediaDeviceViewModel()

    init {
        binding.listener = PositionClickListener(5, this, adapter)
    }

    fun setItem(item: GGImageItem) {
        viewModel.title.value = item.title
        // Falls back to the full image link when the item has no thumbnail link.
        viewModel.thumb.value = item.thumbnailLink ?: item.link
        // Online images are never shown as videos.
        viewModel.isVideo.value = false
        binding.viewModel = viewModel
    }
}
