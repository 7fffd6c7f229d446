/*
 * Adds an artist list LiveData to ListViewModel. artistsData is the same instance as artists and
 * starts without a value.
 */
package app.media.list;

import androidx.lifecycle.MutableLiveData;

import app.media.base.ListViewModel;

public final class ArtistsTabViewModel extends ListViewModel {

    public final MutableLiveData artists;
    public final MutableLiveData artistsData;

    public ArtistsTabViewModel() {
        this.artists = new MutableLiveData<>();
        this.artistsData = this.artists;
    }
}
