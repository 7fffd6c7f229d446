/*
 * Wraps one YouTube search result row: its click listener is bound once when the holder is made,
 * and setItem puts the video into the binding each time the row is shown.
 */
package app.youtube.search

import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemYoutubeBinding
import app.ui.helper.PositionClickListener
import googlephotos.ui.MediaGridAdapter
import solmenia.app.tvremote.model.YTVideoItem

/**
 * A search hit row; a click goes to the adapter's YouTubeFragmentCallback.
 */
class YoutubeItemHolder(adapter: MediaGridAdapter, val binding: RecyclerItemYoutubeBinding) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.listener = PositionClickListener(9, this, adapter)
    }

    fun setItem(item: YTVideoItem) {
        binding.item = item
    }
}
