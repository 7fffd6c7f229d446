/*
 * Holds the video list, loading, error and selected-id LiveData. Each one is exposed through a
 * field that aliases the same instance rather than a copy.
 */
package app.media.list;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class VideosViewModel extends ViewModel {

    public final MutableLiveData items;
    public final MutableLiveData loading;
    public final MutableLiveData error;
    public final MutableLiveData selectedId;
    public final MutableLiveData exposedItems;
    public final MutableLiveData exposedLoading;
    public final MutableLiveData exposedError;
    public final MutableLiveData exposedSelectedId;

    public VideosViewModel() {
        this.items = new MutableLiveData();
        this.loading = new MutableLiveData();
        this.error = new MutableLiveData();
        // Unlike the other three, selectedId starts with -1L, so an observer receives that value
        // at once, while the rest deliver nothing until set.
        this.selectedId = new MutableLiveData(-1L);
        this.exposedItems = this.items;
        this.exposedLoading = this.loading;
        this.exposedError = this.error;
        this.exposedSelectedId = this.selectedId;
    }
}
