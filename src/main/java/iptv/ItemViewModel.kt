package iptv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The saved IPTV playlists of the IPTV screen; hasItems shows the list instead of the hint.
 */
class ItemViewModel : ViewModel() {
    var playlists: ArrayList<Any> = ArrayList()
        set(value) {
            field = value
            hasItems.value = value.isNotEmpty()
        }
    @JvmField
    val hasItems = MutableLiveData(false)
}
