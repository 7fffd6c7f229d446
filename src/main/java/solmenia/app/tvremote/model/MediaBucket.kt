package solmenia.app.tvremote.model

import app.media.MediaType

/**
 * One folder of images or videos: its id, name, newest file as cover and file count.
 */
data class MediaBucket(val id: String?, val name: String?, val coverImagePath: String?, val mediaCount: Int, val itemType: MediaType)
