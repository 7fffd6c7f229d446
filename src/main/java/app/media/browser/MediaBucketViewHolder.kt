/*
 * Holds one folder row of the media browser and its row state. The click reads that state when it
 * happens, so a recycled holder opens whichever folder was bound to it last.
 */
package app.media.browser

import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.binding.PhotoBucketViewModel
import solmenia.app.tvremote.R

/**
 * A folder row; a click opens the folder's files (title, bucket_id, is_photo).
 */
class MediaBucketViewHolder(val binding: PhotoBucketViewModel) : RecyclerView.ViewHolder(binding.root) {
    val viewModel = MediaBucketViewModel()

    init {
        // A null isImage is sent as is_photo false.
        binding.root.setOnClickListener { view ->
            val args = bundleOf(
                "title" to viewModel.name.value,
                "bucket_id" to viewModel.id.value,
                "is_photo" to (viewModel.isImage.value ?: false)
            )
            view.findNavController().navigate(R.id.navigate_to_bucket_detail, args, null)
        }
    }
}
