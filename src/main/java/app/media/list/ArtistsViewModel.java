/*
 * Holds the artist list, the loading flag and the error as three LiveData with no initial value.
 * Each exposed field aliases its source, so a value posted to one is seen by observers of the
 * other.
 */
package app.media.list;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ArtistsViewModel extends ViewModel {

    public final MutableLiveData artists;
    public final MutableLiveData loading;
    public final MutableLiveData error;
    public final MutableLiveData exposedArtists;
    public final MutableLiveData exposedLoading;
    public final MutableLiveData exposedError;

    public ArtistsViewModel() {
        this.artists = new MutableLiveData();
        this.loading = new MutableLiveData();
        this.error = new MutableLiveData();
        this.exposedArtists = this.artists;
        this.exposedLoading = this.loading;
        this.exposedError = this.error;
    }
}
