package casts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import solmenia.app.tvremote.R

/**
 * The cast screen's state: the colour resource its icons and labels are drawn in.
 */
class ObservableViewModel : ViewModel() {
    @JvmField
    val color = MutableLiveData(R.color.cast_item_tint)
}
