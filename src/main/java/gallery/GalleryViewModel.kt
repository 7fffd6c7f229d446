/*
 * Lists the phone's image or video folders. query sets loading, reads the folders through
 * MediaLister on the IO dispatcher, then on the main thread publishes them and updates the loading
 * and empty flags.
 */
package gallery

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.base.ListViewModel
import app.support.MediaLister
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import solmenia.app.tvremote.model.MediaBucket

/**
 * The image folders (dataSource true) or video folders of the phone.
 */
class GalleryViewModel(private val dataSource: Boolean) : ListViewModel() {
    val buckets = MutableLiveData<List<MediaBucket>>()

    fun query(context: Context) {
        val lister = MediaLister(context.applicationContext)
        setLoading(true)
        viewModelScope.launch {
            // A phone with no folders of that kind gives an empty list, so setEmpty(true).
            val items = withContext(Dispatchers.IO) { if (dataSource) lister.listImages() else lister.listVideos() }
            buckets.value = items
            setLoading(false)
            setEmpty(items.isEmpty())
        }
    }
}
