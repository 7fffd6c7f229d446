package app.media.list;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class TabViewModel extends ViewModel {

    /**
     * Starts with a value, so observers get it as soon as they start observing.
     */
    public final MutableLiveData initialTab = new MutableLiveData<>(2131034195);
}
