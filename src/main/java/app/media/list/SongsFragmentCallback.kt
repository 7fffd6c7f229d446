/*
 * Handles three SongsFragment events in one callable. The permission branch records the grant.
 * When permission is granted and no songs are held yet, it queries MediaStore audio on the IO
 * dispatcher inside the view model's scope, then publishes the list and the loading and empty
 * flags. The list branch passes songs to the fragment's adapter. The click branch opens the
 * visible songs at the clicked position through MainActivity.
 */
package app.media.list

import android.provider.MediaStore

import app.support.MediaColumn

import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.model.Song
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.audio.SongsFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.lifecycle.viewModelScope

/**
 * Callbacks of [SongsFragment]: type 0 handles the permission result, type 1 new song lists,
 * any other type a click on the song at a position.
 */
class SongsFragmentCallback(val fragment: SongsFragment, val type: Int) : Function1<Any, Unit> {
    override fun invoke(any: Any) {
        when (type) {
            0 -> {
                val granted = any as Boolean
                var viewModel = fragment.viewModel.value
                viewModel.permissionGranted.value = granted
                if (!granted) {
                    return
                }

                val context = fragment.requireContext()

                val currentSongs = viewModel.songs.value
                // Skips the query when songs are already loaded, so a repeated grant does not
                // reload them.
                if (currentSongs != null && currentSongs.isNotEmpty()) {
                    return
                }

                // viewModelScope runs on the main thread, so the LiveData writes after withContext
                // happen there; only the query runs on IO.
                viewModel.viewModelScope.launch {
                    viewModel.setLoading(true)
                    val result = withContext(Dispatchers.IO) {
                        // The album and artist id columns are held in named lazies because the
                        // selection below reuses their names.
                        val albumIdColumn = lazy(MediaColumn(7))
                        val artistIdColumn = lazy(MediaColumn(8))
                        val projection = arrayOf<String>(
                            lazy(MediaColumn(0)).value,
                            lazy(MediaColumn(5)).value,
                            lazy(MediaColumn(6)).value,
                            albumIdColumn.value,
                            lazy(MediaColumn(4)).value,
                            artistIdColumn.value,
                            lazy(MediaColumn(3)).value,
                            lazy(MediaColumn(1)).value,
                            lazy(MediaColumn(2)).value)

                        // An id of -1 means the songs are not filtered by album or artist
                        val selection = StringBuilder("is_music=1 AND title != ''")
                        val selectionArgs: Array<String>?
                        if (viewModel.albumId != -1L) {
                            selection.append(" AND " + albumIdColumn.value + " =?")
                            selectionArgs = arrayOf(viewModel.albumId.toString())
                        } else if (viewModel.artistId != -1L) {
                            selection.append(" AND " + artistIdColumn.value + " =?")
                            selectionArgs = arrayOf(viewModel.artistId.toString())
                        } else {
                            selectionArgs = null
                        }

                        // Rows come back sorted by date_added ascending; a null cursor leaves the
                        // list empty.
                        val cursor = context.contentResolver.query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection.toString(),
                            selectionArgs,
                            "date_added")

                        var songs: ArrayList<Song> = arrayListOf<Song>()
                        var songIds: HashSet<Long> = hashSetOf<Long>()

                        // Walk from the newest song to the oldest, skipping duplicate ids
                        try {
                        cursor?.run {
                            // Because reading starts at the last row, for a duplicate id the newer
                            // row is the one kept.
                            if (moveToLast()) {
                                do {
                                    // Thread.interrupted clears the flag. An interrupted read
                                    // returns an empty list, which then marks the list empty, and
                                    // the finally block still closes the cursor.
                                    if (Thread.interrupted()) {
                                        return@withContext arrayListOf<Song>()
                                    }

                                    val song = Song.fromCursor(this)
                                    if (!songIds.contains(song.id)) {
                                        songIds.add(song.id)
                                        songs.add(song)
                                    }
                                } while (moveToPrevious())
                            }
                        }
                        } finally {
                            cursor?.close()
                        }
                        return@withContext songs
                    }

                    viewModel.songs.value = result
                    viewModel.setLoading(false)
                    // An empty result, whether from no rows, no cursor or an interruption, sets
                    // the empty flag.
                    viewModel.setEmpty(result.isEmpty())
                }
            }
            1 -> {
                // submitList diffs the new list against the shown one on a background thread and
                // updates only the changed rows.
                val songs = any as List<Song>
                fragment.songAdapter.submitList(songs)
            }
            else -> {
                val position = any as Int
                var listener = fragment.remoteController
                // Clicks do nothing until the fragment has a remote controller, and that
                // controller must be a MainActivity or the cast fails.
                if (listener != null) {
                    val songs = fragment.viewModel.value.visibleSongs.value as ArrayList<MediaItem>
                    val mainActivity = listener as MainActivity
                    mainActivity.openMediaItem(songs, position)
                }
            }
        }
    }
}
