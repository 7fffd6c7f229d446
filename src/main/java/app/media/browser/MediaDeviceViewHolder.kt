package app.media.browser

import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemMediaBinding
import app.media.list.MediaItemAdapter
import app.ui.helper.PositionClickListener

/**
 * A file cell of a folder; a click goes to the adapter's MediaDeviceCallback.
 */
class MediaDeviceViewHolder(adapter: MediaItemAdapter, val binding: RecyclerItemMediaBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val viewModel = MediaDeviceViewModel()

    init {
        binding.listener = PositionClickListener(2, this, adapter)
    }
}
