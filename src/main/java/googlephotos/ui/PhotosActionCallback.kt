/*
 * Reacts to photo-screen events selected by mode. Mode 0 pushes a new list to the grid adapter and
 * clears the scroll listener's loading flag, and mode 1 refreshes the options menu. Any other mode
 * opens the tapped item: it builds MediaItem entries with full-size and thumbnail URLs derived
 * from each item's baseUrl, logs an analytics event, and passes the list with a start index to
 * MainActivity.
 */
package googlephotos.ui

import android.os.Bundle

import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.GGPhotoItem
import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment

import app.media.MediaType

import java.util.ArrayList
import java.util.Locale

class PhotosActionCallback(private val fragment: GooglePhotosFragment,
                           private val mode: Int) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        when (mode) {
            0 -> {
                val data = t as List<GGPhotoItem>
                fragment.googlePhotosAdapter.updateItems(data)
                fragment.scrollListener?.loading = false
            }

            1 -> {
                val selectedItemCount = t as Boolean
                fragment.activity?.invalidateOptionsMenu()
            }

            else -> {
                val position = t as Int
                // position indexes the view model's current list, so it must match the adapter
                // order; with no list loaded nothing happens.
                val data = fragment.viewModel.photoList.value ?: return
                val item = data[position] as GGPhotoItem
                val list = ArrayList<MediaItem>()
                var index = 0
                // For an image, every image in the list is queued, and index points at the tapped
                // one within that image-only list. Example: [image A, video B, image C] with C
                // tapped gives [A, C] and index 1.
                if (item.mimeType.startsWith("image/")) {
                    for (x in data.indices) {
                        val next = data[x] as GGPhotoItem
                        if (next.mimeType.startsWith("image/")) {
                            // Locale.US keeps the formatting independent of the device locale.
                            val url2048 = String.format(java.util.Locale.US, "%s=w2048-h1024", next.baseUrl)
                            val thumbUrl = String.format(java.util.Locale.US, "%s=w256-h256-c", next.baseUrl)
                            list.add(MediaItem(next.filename, url2048, thumbUrl, MediaType.IMAGE))
                            if (next.id == item.id) {
                                index = list.size - 1
                            }
                        }
                    }
                    val bundle = Bundle()
                    // Analytics event names are limited to 40 characters
                    val eventName = "zz_cast_photo_gg_photos".take(40)
                    RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
                } else {
                    // A video opens alone, so its index is 0.
                    val url = String.format(java.util.Locale.US, "%s=dv", item.baseUrl)
                    val thumbUrl = String.format(java.util.Locale.US, "%s=w256-h256-c", item.baseUrl)
                    list.add(MediaItem(item.filename, url, thumbUrl, MediaType.VIDEO))
                    val bundle = Bundle()
                    val eventName = "zz_cast_video_gg_photos".take(40)
                    RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
                    index = 0
                }
                val callbackItem = fragment.callbacks
                if (callbackItem != null) {
                    (callbackItem as MainActivity).openMediaItem(list, index)
                }
            }
        }
    }
}
