package castcontrol

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cast.listeners.CastManager

/**
 * What is being cast (its name) and whether a cast is running; stop ends it.
 */
class CastControlViewModel : ViewModel() {
    val title = MutableLiveData<String?>(CastManager.currentItem?.name)
    val casting = MutableLiveData(CastManager.currentItem != null)

    fun stop() {
        CastManager.stopPlayback()
        casting.value = false
    }
}
