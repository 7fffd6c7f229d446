/*
 * Lets DiffUtil compare list items of whichever class the type selects: 0 Album, 1 Artist, 2 Song,
 * 3 MediaBucket, 4 MediaDevice, 5 GoogleDriveItem, any other value M3UItem. DiffUtil asks
 * areItemsTheSame for identity and calls areContentsTheSame only on pairs it matched, to decide
 * whether a row is rebound.
 */
package app.media.list

import solmenia.app.tvremote.model.Album
import solmenia.app.tvremote.model.Artist
import solmenia.app.tvremote.model.GoogleDriveItem
import solmenia.app.tvremote.model.M3UItem
import solmenia.app.tvremote.model.MediaBucket
import solmenia.app.tvremote.model.MediaDevice
import solmenia.app.tvremote.model.Song

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback shared by the list adapters; [type] selects the item class being compared.
 */
class MediaItemDiffCallback(val type: Int) : DiffUtil.ItemCallback<Any>() {
    /**
     * Relies on the model classes' equals; an item of a class other than the selected one throws
     * ClassCastException.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        when (type) {
            0 -> return (oldItem as Album) == (newItem as Album)
            1 -> return (oldItem as Artist) == (newItem as Artist)
            2 -> return (oldItem as Song) == (newItem as Song)
            3 -> return (oldItem as MediaBucket) == (newItem as MediaBucket)
            4 -> return (oldItem as MediaDevice) == (newItem as MediaDevice)
            5 -> return (oldItem as GoogleDriveItem) == (newItem as GoogleDriveItem)
            else -> return (oldItem as M3UItem) == (newItem as M3UItem)
        }
    }

    /**
     * Identity keys are id for most classes, path for devices and url for M3U items, so a device
     * whose path changes counts as removed and re-added.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        when (type) {
            0 -> return (oldItem as Album).id == (newItem as Album).id
            1 -> return (oldItem as Artist).id == (newItem as Artist).id
            2 -> return (oldItem as Song).id == (newItem as Song).id
            3 -> return (oldItem as MediaBucket).id == (newItem as MediaBucket).id
            4 -> return (oldItem as MediaDevice).path == (newItem as MediaDevice).path
            5 -> return (oldItem as GoogleDriveItem).id == (newItem as GoogleDriveItem).id
            else -> return (oldItem as M3UItem).url == (newItem as M3UItem).url
        }
    }
}
