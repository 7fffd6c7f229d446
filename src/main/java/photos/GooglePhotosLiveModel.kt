package photos

import androidx.lifecycle.MutableLiveData

/** Whether a view should show and whether it is shown; DispatchRunnable (6) marks it shown once it should show. */
class GooglePhotosLiveModel {
    val shouldShow = MutableLiveData<Boolean>()
    val isShown = MutableLiveData<Boolean>()
}
