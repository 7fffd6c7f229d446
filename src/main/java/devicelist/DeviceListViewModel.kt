package devicelist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the device list screen: whether the list is empty, whether a search is running, and whether the
 * search ran out of time with nothing found (noDeviceFound, read as isSearchTimeout when a TV turns up later).
 */
class DeviceListViewModel : ViewModel() {
    val isListEmpty = MutableLiveData(true)
    val isSearching = MutableLiveData(true)
    val noDeviceFound = MutableLiveData(false)
    val isSearchTimeout: MutableLiveData<Boolean>
        get() = noDeviceFound
}
