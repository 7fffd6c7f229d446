package solmenia.app.tvremote.model

import app.media.MediaType

/**
 * One item to cast: a local file path or an online url, with an optional thumbnail.
 */
open class MediaItem(val name: String?, val path: String, val thumb: String?, val itemType: MediaType) {

    val isPhoto: Boolean
        get() = itemType == MediaType.IMAGE

    val isVideo: Boolean
        get() = itemType == MediaType.VIDEO

    val isAudio: Boolean
        get() = itemType == MediaType.AUDIO
}
