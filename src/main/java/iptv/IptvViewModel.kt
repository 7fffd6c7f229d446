package iptv

import androidx.lifecycle.MutableLiveData

/**
 * Row state of one saved playlist.
 */
class IptvViewModel {
    val name = MutableLiveData<String?>()
    val url = MutableLiveData<String>()
}
