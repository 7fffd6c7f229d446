/*
 * Shows one kind of media list in a RecyclerView, optionally followed by a single loading row. The
 * list is held in items; when loadMoreAvailable is set, one extra position at index items.size is
 * reported as view type 1 and bound to a PlaceholderHolder. Every other position is type 0 and
 * bound to the holder for the adapter's content kind. updateItems appends with position-level
 * notifications while a loading row is shown, and otherwise replaces everything with a full
 * refresh.
 */
package googlephotos.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.RecyclerItemMediaBinding
import app.binding.RecyclerItemProgressLoadingBinding as RecyclerItemPlaceholderBinding
import app.binding.RecyclerItemYoutubeBinding
import app.youtube.search.YoutubeItemHolder
import googleimages.ImageItemHolder

import solmenia.app.tvremote.model.GGImageItem
import solmenia.app.tvremote.model.GGPhotoItem
import solmenia.app.tvremote.model.YTVideoItem

// viewType selects the content: 0 = Google Photos items, 1 = image items, otherwise YouTube videos
class MediaGridAdapter(
    @JvmField val clickListener: (Any?) -> Unit,
    private val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Until first assigned, getItemCount returns 0 and getItemViewType falls back to the default
     * type.
     */
    lateinit var items: List<Any>

    // True while a trailing loading row is shown after the items
    var loadMoreAvailable = false

    /**
     * The loading row sits at index items.size, so that position is reported as removed; with no
     * row shown the call does nothing.
     */
    fun hideLoadMore() {
        if (loadMoreAvailable) {
            loadMoreAvailable = false
            notifyItemRemoved(items.size)
        }
    }

    fun updateItems(newItems: List<Any>) {
        if (loadMoreAvailable) {
            hideLoadMore()
            // Example: 20 items with the loading row at position 20 and newItems of 40 remove the
            // row and report positions 20 to 39 as inserted. The first start entries are not
            // re-notified, so newItems is expected to begin with the current items.
            val start = if (::items.isInitialized) items.size else 0
            items = newItems
            notifyItemRangeInserted(start, newItems.size - start)
        } else {
            items = newItems
            // Without a loading row the list may be fully replaced, so every position is
            // refreshed.
            notifyDataSetChanged()
        }
    }

    /**
     * The count is the items plus one for the loading row, and all three content kinds use the
     * same rule.
     */
    override fun getItemCount(): Int = when (viewType) {
        0 -> if (::items.isInitialized) items.size + (if (loadMoreAvailable) 1 else 0) else 0
        1 -> if (::items.isInitialized) items.size + (if (loadMoreAvailable) 1 else 0) else 0
        else -> if (::items.isInitialized) items.size + (if (loadMoreAvailable) 1 else 0) else 0
    }

    /**
     * Example: 20 items with loadMoreAvailable give 21 positions; position 20 is type 1 (the
     * loading row) and positions 0 to 19 are type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when (viewType) {
            0 -> {
                if (::items.isInitialized) {
                    if (position == items.size) 1 else 0
                } else {
                    super.getItemViewType(position)
                }
            }
            1 -> {
                if (::items.isInitialized) {
                    if (position == items.size) 1 else 0
                } else {
                    super.getItemViewType(position)
                }
            }
            else -> {
                if (::items.isInitialized) {
                    if (position == items.size) 1 else 0
                } else {
                    super.getItemViewType(position)
                }
            }
        }
    }

    /**
     * Loading rows (type 1) need no binding. Content rows are cast to the model and holder for the
     * adapter's content kind, so items must hold only that model type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                if (getItemViewType(position) == 0) {
                    val item = items[position] as GGPhotoItem
                    val h = holder as PhotoItemHolder
                    h.setItem(item)
                }
            }
            1 -> {
                if (getItemViewType(position) == 0) {
                    val item = items[position] as GGImageItem
                    val h = holder as ImageItemHolder
                    h.setItem(item)
                }
            }
            else -> {
                if (getItemViewType(position) == 0) {
                    val item = items[position] as YTVideoItem
                    val h = holder as YoutubeItemHolder
                    h.setItem(item)
                }
            }
        }
    }

    /**
     * type is the per-position value from getItemViewType, while viewType fixes which content
     * holder is built. The first two kinds share the same media row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                if (type == 0) {
                    val binding = RecyclerItemMediaBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    PhotoItemHolder(this, binding)
                } else {
                    val binding = RecyclerItemPlaceholderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    PlaceholderHolder(binding.root)
                }
            }
            1 -> {
                if (type == 0) {
                    val binding = RecyclerItemMediaBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    ImageItemHolder(this, binding)
                } else {
                    val binding = RecyclerItemPlaceholderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    PlaceholderHolder(binding.root)
                }
            }
            else -> {
                if (type == 0) {
                    val binding = RecyclerItemYoutubeBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    YoutubeItemHolder(this, binding)
                } else {
                    val binding = RecyclerItemPlaceholderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    PlaceholderHolder(binding.root)
                }
            }
        }
    }
}
