/*
 * Wraps one Drive row's binding and its row state; the click listener is put into the binding
 * once, when the holder is built from itself and the adapter.
 */
package app.tvremote.drive

import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemGoogleDriveBinding
import app.media.list.MediaItemAdapter
import app.ui.helper.PositionClickListener

/**
 * A Drive row; a click goes to the adapter's GoogleDriveCallback.
 */
class GoogleDriveViewHolder(adapter: MediaItemAdapter, val binding: RecyclerItemGoogleDriveBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val viewModel = GoogleDriveItemViewModel()

    init {
        binding.listener = PositionClickListener(3, this, adapter)
    }
}
