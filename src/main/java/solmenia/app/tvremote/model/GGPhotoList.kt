package solmenia.app.tvremote.model

/**
 * One page of Google Photos media items.
 */
data class GGPhotoList(val mediaItems: List<GGPhotoItem>, val nextPageToken: String?)
