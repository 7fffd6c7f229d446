package app.tvremote.drive

import androidx.lifecycle.MutableLiveData

/**
 * Row state of one Drive file or folder.
 */
class GoogleDriveItemViewModel {
    val name = MutableLiveData<String>()
    val thumbnailLink = MutableLiveData<String?>()
    val mimeType = MutableLiveData<String>()
    val isMedia = MutableLiveData<Boolean>()
}
