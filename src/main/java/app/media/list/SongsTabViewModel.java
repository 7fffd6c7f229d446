/*
 * Adds a song list LiveData to ListViewModel. songsData is the very instance held in songs, and it
 * starts without a value.
 */
package app.media.list;

import androidx.lifecycle.MutableLiveData;

import app.media.base.ListViewModel;

public final class SongsTabViewModel extends ListViewModel {

    public final MutableLiveData songs;
    public final MutableLiveData songsData;

    public SongsTabViewModel() {
        this.songs = new MutableLiveData<>();
        this.songsData = this.songs;
    }
}
