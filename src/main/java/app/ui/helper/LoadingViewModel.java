/*
 * Holds two loading flags as LiveData, both starting false.
 */
package app.ui.helper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class LoadingViewModel extends ViewModel {

    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> loadingMutable = new MutableLiveData<>(false);

    /**
     * These refer to the same objects as loading and loadingMutable, not copies, so a value set
     * through one name shows through the other.
     */
    public final MutableLiveData<Boolean> loadingPublic = loading;
    public final MutableLiveData<Boolean> loadingMutablePublic = loadingMutable;

}
