package app.media.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Loading, empty and error state of a list screen; the list bindings show the progress bar until
 * isLoaded and the list only while hasItems.
 */
open class ListViewModel : ViewModel() {
    @JvmField
    val isLoaded = MutableLiveData(false)
    @JvmField
    val hasItems = MutableLiveData(false)
    @JvmField
    val isError = MutableLiveData(false)

    fun setLoading(loading: Boolean) {
        isLoaded.value = !loading
    }

    fun setEmpty(empty: Boolean) {
        hasItems.value = !empty
    }

    fun setError(error: Boolean) {
        isError.value = error
    }
}
