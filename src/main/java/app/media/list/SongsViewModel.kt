package app.media.list

import androidx.lifecycle.MutableLiveData

import app.media.base.ListViewModel

import solmenia.app.tvremote.model.Song

/**
 * Songs list state; an [albumId] or [artistId] of -1 means no filter on it.
 */
class SongsViewModel(val albumId: Long = -1L, val artistId: Long = -1L) : ListViewModel() {
    val songs = MutableLiveData<ArrayList<Song>>()
    val permissionGranted = MutableLiveData<Boolean>()
    /**
     * visibleSongs is the same LiveData object as songs, so a write to either reaches observers of
     * both.
     */
    val visibleSongs: MutableLiveData<ArrayList<Song>> = songs
}
