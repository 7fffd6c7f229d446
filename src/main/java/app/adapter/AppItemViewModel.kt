package app.adapter

import androidx.lifecycle.MutableLiveData

/**
 * What one row of the apps list shows: the name, the icon (a bundled image, a URL or base64 data), whether an
 * icon exists (otherwise the name shows on the fallback colour) and the favourite star.
 */
class AppItemViewModel {
    val title = MutableLiveData<String?>()
    val iconUrl = MutableLiveData<String?>()
    val iconRes = MutableLiveData<Int?>()
    val hasIcon = MutableLiveData<Boolean>()
    val fallbackIcon = MutableLiveData<Int>()
    val favoriteIconRes = MutableLiveData<Int>()
    val imageBase64 = MutableLiveData<String?>()
}
