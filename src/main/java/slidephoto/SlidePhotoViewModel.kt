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
    private var shownPosition = -1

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

    /**
     * Casts the photo the slideshow opens with.
     */
    fun load() {
        show(startPosition)
    }

    /**
     * Shows the photo at [position]: its name is the title and it is cast. The photo shown already is not cast again
     * (the pager reports the page it opens at once it is laid out, after load()).
     */
    fun show(position: Int) {
        if (position == shownPosition) return
        val item = mediaList.getOrNull(position) ?: return
        shownPosition = position
        title.value = item.name
        CastManager.playItem(item)
    }

    fun toggleControls() {
        visibility.value = visibility.value != true
    }
}
