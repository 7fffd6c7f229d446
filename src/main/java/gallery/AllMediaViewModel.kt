/*
 * Loads the photos or videos of one folder, or of every folder when source is empty. query marks
 * loading, then lists files through MediaLister on the IO dispatcher. Back on the main thread it
 * publishes the list, clears loading and sets the empty flag.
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
import solmenia.app.tvremote.model.MediaDevice

/**
 * The photos (filter true) or videos of one folder (source = bucket id); an empty source lists
 * every folder's files.
 */
class AllMediaViewModel(private val source: String, private val filter: Boolean) : ListViewModel() {
    val permissionGranted = MutableLiveData<Boolean>()
    val mediaItems = MutableLiveData<List<MediaDevice>>()

    fun query(context: Context) {
        // The application context is used because the listing outlives this call inside
        // viewModelScope.
        val lister = MediaLister(context.applicationContext)
        setLoading(true)
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                if (source.isNotEmpty()) {
                    if (filter) lister.listImagesInBucket(source) else lister.listVideosInBucket(source)
                } else {
                    // Every folder is listed, then each folder's files, joined in folder order;
                    // folders with 3 and 0 files give 3 items and empty false.
                    val buckets = if (filter) lister.listImages() else lister.listVideos()
                    buckets.flatMap { bucket ->
                        val id = bucket.id ?: return@flatMap emptyList<MediaDevice>()
                        if (filter) lister.listImagesInBucket(id) else lister.listVideosInBucket(id)
                    }
                }
            }
            // viewModelScope runs on the main thread, so value can be set directly once
            // withContext returns.
            mediaItems.value = items
            setLoading(false)
            setEmpty(items.isEmpty())
        }
    }
}
