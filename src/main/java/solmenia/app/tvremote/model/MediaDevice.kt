package solmenia.app.tvremote.model

import app.media.MediaType

/**
 * One image or video file on the phone; duration and size are the MediaStore strings (null for
 * images).
 */
class MediaDevice(val title: String?, path: String, thumb: String?, val duration: String?, val size: String?, type: MediaType) :
    MediaItem(title, path, thumb, type) {

    override fun equals(other: Any?): Boolean =
        other is MediaDevice && other.title == title && other.path == path && other.thumb == thumb &&
            other.duration == duration && other.size == size && other.itemType == itemType

    override fun hashCode(): Int = path.hashCode()
}
