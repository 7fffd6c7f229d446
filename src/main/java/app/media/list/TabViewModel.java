package app.media.list;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import solmenia.app.tvremote.R;

public final class TabViewModel extends ViewModel {

    /**
     * The tabs' background colour. Starts with a value, so observers get it as soon as they start observing.
     */
    public final MutableLiveData tabColor = new MutableLiveData<>(R.color.tab_background);
}
