/*
 * Binds one kind of library row per adapter instance, chosen by the constructor's type rather than
 * by per-item view types. onCreateViewHolder and onBindViewHolder branch on the same field, so
 * every holder the adapter creates matches the cast its bind step makes. An item of another class
 * in the submitted list throws a ClassCastException. Each bind copies model fields into the
 * holder's view model, then hands that view model to the row's binding. Change detection is left
 * to the diff callback passed in.
 */
package app.media.list

import android.content.ContentUris
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.binding.RecyclerItemSongAlbumBinding as RecyclerItemAlbumBinding
import app.binding.AlbumsBindingImpl as RecyclerItemArtistBinding
import app.binding.PhotoBucketViewModel as RecyclerItemMediaBucketBinding
import app.media.browser.MediaBucketViewHolder
import app.media.MediaType as MediaItemType

import solmenia.app.tvremote.model.Album
import solmenia.app.tvremote.model.Artist
import solmenia.app.tvremote.model.MediaBucket

/**
 * Shared list adapter: type 0 shows albums, type 1 artists, any other type media buckets.
 */
class LibraryAdapter(diffCallback: DiffUtil.ItemCallback<Any>, val type: Int) :
    ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {

    private fun bindAlbum(holder: RecyclerView.ViewHolder, position: Int) {
        val album = getItem(position) as Album
        val albumHolder = holder as VideosViewHolder
        val viewModel = albumHolder.viewModel
        viewModel.items.value = album.title
        viewModel.loading.value = album.artist
        viewModel.error.value =
            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album.id)
        viewModel.selectedId.value = album.id
        albumHolder.binding.videosViewModel = albumHolder.viewModel
    }

    /**
     * Only the artist name and id are copied, into albums and loading; no artwork URI is set for
     * artist rows.
     */
    private fun bindArtist(holder: RecyclerView.ViewHolder, position: Int) {
        val artist = getItem(position) as Artist
        val artistHolder = holder as AlbumsViewHolder
        val viewModel = artistHolder.viewModel
        viewModel.albums.value = artist.name
        viewModel.loading.value = artist.id
        artistHolder.binding.albumsViewModel = artistHolder.viewModel
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> bindAlbum(holder, position)
            1 -> bindArtist(holder, position)
            else -> {
                val bucket = getItem(position) as MediaBucket
                val bucketHolder = holder as MediaBucketViewHolder
                val viewModel = bucketHolder.viewModel
                // A null bucket id, cover path or name becomes an empty string, so these three
                // view model fields always receive a string.
                viewModel.id.value = bucket.id ?: ""
                viewModel.coverImagePath.value = bucket.coverImagePath ?: ""
                viewModel.name.value = bucket.name ?: ""
                viewModel.mediaCount.value = bucket.mediaCount
                // isImage is true only for IMAGE buckets; any other item type, including null,
                // gives false.
                viewModel.isImage.value = bucket.itemType == MediaItemType.IMAGE
                bucketHolder.binding.viewModel = bucketHolder.viewModel
            }
        }
    }

    /**
     * viewType is ignored: the adapter's type alone picks the layout, so one instance inflates a
     * single row kind, each inflated without attaching to parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                val binding =
                    RecyclerItemAlbumBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                VideosViewHolder(binding)
            }
            1 -> {
                val binding =
                    RecyclerItemArtistBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AlbumsViewHolder(binding)
            }
            else -> {
                val binding =
                    RecyclerItemMediaBucketBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                MediaBucketViewHolder(binding)
            }
        }
    }
}
