package app.media.browser

import androidx.lifecycle.MutableLiveData
import solmenia.app.tvremote.model.MediaDevice

/**
 * Grid cell state of one image or video file.
 */
class MediaDeviceViewModel {
    val title = MutableLiveData<String?>()
    val thumb = MutableLiveData<String?>()
    val isVideo = MutableLiveData<Boolean>()

    fun bind(device: MediaDevice) {
        title.value = device.title
        thumb.value = device.thumb
        isVideo.value = device.isVideo
    }
}
