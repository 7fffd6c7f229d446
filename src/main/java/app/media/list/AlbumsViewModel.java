/*
 * Holds the album list and loading state as LiveData. Each exposed field is the same instance as
 * its source, not a copy, and none holds a value until one is set.
 */
package app.media.list;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class AlbumsViewModel extends ViewModel {

    public final MutableLiveData albums;
    public final MutableLiveData loading;
    public final MutableLiveData exposedAlbums;
    public final MutableLiveData exposedLoading;

    public AlbumsViewModel() {
        this.albums = new MutableLiveData();
        this.loading = new MutableLiveData();
        this.exposedAlbums = this.albums;
        this.exposedLoading = this.loading;
    }
}
