package slidephoto

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cast.listeners.CastManager
import solmenia.app.tvremote.model.MediaItem

/**
 * The photos of the slideshow and the one shown: each shown photo is cast to the TV; its name is
 * the title. The controls show or hide with a tap.
 */
class SlidePhotoViewModel : ViewModel() {
    private var mediaList = ArrayList<MediaItem>()
    private var startPosition = 0
    private val title = MutableLiveData<String?>()
    private val visibility = MutableLiveData(true)

    fun setMediaList(list: ArrayList<MediaItem>) {
        mediaList = list
    }

    fun setStartPosition(position: Int) {
        startPosition = position
    }

    fun getMediaList(): ArrayList<MediaItem> = mediaList

    fun getInitialPosition(): Int = startPosition

    fun getTitleLiveData(): LiveData<String?> = title

    fun getVisibilityLiveData(): LiveData<Boolean> = visibility

    fun show(position: Int) {
        val item = mediaList.getOrNull(position) ?: return
        title.value = item.name
        CastManager.playItem(item)
    }

    fun toggleControls() {
        visibility.value = visibility.value != true
    }
}
