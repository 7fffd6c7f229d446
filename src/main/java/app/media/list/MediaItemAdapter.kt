/*
 * Shows songs, media devices or Google Drive items, with the row kind fixed by which constructor
 * runs. Each constructor pairs an adapter type with the matching MediaItemDiffCallback type. Both
 * bind and create branch on that type, so holders and casts line up, and other item classes in the
 * list throw ClassCastException. Holders receive the adapter itself, and the listener is kept as a
 * public field.
 */
package app.media.list

import android.content.ContentUris
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.binding.RecyclerItemGoogleDriveBinding
import app.binding.RecyclerItemMediaBinding as RecyclerItemMediaDeviceBinding
import app.binding.RecyclerItemSongBinding
import app.media.browser.MediaDeviceCallback
import app.media.browser.MediaDeviceViewHolder
import app.tvremote.drive.GoogleDriveCallback
import app.tvremote.drive.GoogleDriveViewHolder

import solmenia.app.tvremote.model.GoogleDriveItem
import solmenia.app.tvremote.model.MediaDevice
import solmenia.app.tvremote.model.Song

/**
 * Shared list adapter: type 0 shows songs, type 1 media devices, any other type Google Drive items.
 */
class MediaItemAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * 0 for songs, 1 for devices, any other value for Drive items; set once by whichever
     * constructor runs.
     */
    val type: Int
    @JvmField
    val listener: Function1<*, *>

    /**
     * The overload is picked by the listener's static type; song lists diff with callback type 2,
     * which compares Song objects by id.
     */
    constructor(listener: SongsFragmentCallback) : super(MediaItemDiffCallback(2)) {
        type = 0
        this.listener = listener
    }

    constructor(listener: MediaDeviceCallback) : super(MediaItemDiffCallback(4)) {
        type = 1
        this.listener = listener
    }

    /**
     * Drive lists get type 2, which onBindViewHolder and onCreateViewHolder handle in their else
     * branches, and diff callback type 5, keyed by item id.
     */
    constructor(listener: GoogleDriveCallback) : super(MediaItemDiffCallback(5)) {
        type = 2
        this.listener = listener
    }

    private fun bindSong(holder: RecyclerView.ViewHolder, position: Int) {
        val song = getItem(position) as Song
        val songHolder = holder as SongsViewHolder
        val viewModel = songHolder.viewModel
        viewModel.artists.value = song.title
        viewModel.loading.value = song.artist
        viewModel.error.value =
            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.albumId)
        songHolder.binding.viewModel = songHolder.viewModel
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> bindSong(holder, position)
            1 -> {
                val device = getItem(position) as MediaDevice
                val deviceHolder = holder as MediaDeviceViewHolder
                val viewModel = deviceHolder.viewModel
                // Device rows are filled by the view model's own bind rather than field by field
                // here.
                viewModel.bind(device)
                deviceHolder.binding.viewModel = viewModel
            }
            else -> {
                val item = getItem(position) as GoogleDriveItem
                val driveHolder = holder as GoogleDriveViewHolder
                val viewModel = driveHolder.viewModel
                // The prefix test below counts image/png or video/mp4 as media but not
                // application/pdf.
                viewModel.name.value = item.name
                viewModel.thumbnailLink.value = item.thumbnailLink
                viewModel.mimeType.value = item.mimeType
                // Only images and videos can be previewed
                viewModel.isMedia.value =
                    item.mimeType.startsWith("image/") || item.mimeType.startsWith("video/")
                driveHolder.binding.viewModel = driveHolder.viewModel
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                val binding =
                    RecyclerItemSongBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SongsViewHolder(this, binding)
            }
            1 -> {
                val binding =
                    RecyclerItemMediaDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                MediaDeviceViewHolder(this, binding)
            }
            else -> {
                val binding =
                    RecyclerItemGoogleDriveBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                GoogleDriveViewHolder(this, binding)
            }
        }
    }
}
