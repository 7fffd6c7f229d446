/*
 * A grid cell for one Google Photos item. Its click listener is built once, in init, and setItem
 * fills the holder's own MediaDeviceViewModel before binding it.
 */
package googlephotos.ui

import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemMediaBinding
import app.media.browser.MediaDeviceViewModel
import app.ui.helper.PositionClickListener
import solmenia.app.tvremote.model.GGPhotoItem

/**
 * A Google Photos cell; a click goes to the adapter's PhotosActionCallback.
 */
class PhotoItemHolder(adapter: MediaGridAdapter, val binding: RecyclerItemMediaBinding) : RecyclerView.ViewHolder(binding.root) {
    val viewModel = MediaDeviceViewModel()

    init {
        binding.listener = PositionClickListener(4, this, adapter)
    }

    fun setItem(item: GGPhotoItem) {
        viewModel.title.value = item.filename
        // The Google Photos base URL takes size options; this asks for a 256 by 256 cropped
        // thumbnail.
        viewModel.thumb.value = item.baseUrl + "=w256-h256-c"
        // A mime type such as "video/mp4" marks the cell as a video.
        viewModel.isVideo.value = item.mimeType.startsWith("video/")
        binding.viewModel = viewModel
    }
}
