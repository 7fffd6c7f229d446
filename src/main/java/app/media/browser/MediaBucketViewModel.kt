package app.media.browser

import androidx.lifecycle.MutableLiveData

/**
 * Row state of one image or video folder.
 */
class MediaBucketViewModel {
    val id = MutableLiveData<String>()
    val coverImagePath = MutableLiveData<String>()
    val name = MutableLiveData<String>()
    val mediaCount = MutableLiveData<Int>()
    val isImage = MutableLiveData<Boolean>()
}
