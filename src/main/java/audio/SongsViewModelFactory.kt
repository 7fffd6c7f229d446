package audio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.media.list.SongsViewModel

/**
 * Builds the songs list state for one album or artist (-1 = no filter).
 */
class SongsViewModelFactory(private val albumId: Long, private val artistId: Long) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SongsViewModel(albumId, artistId) as T
    }
}
