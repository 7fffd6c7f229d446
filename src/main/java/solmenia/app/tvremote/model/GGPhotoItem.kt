package solmenia.app.tvremote.model

/**
 * A Google Photos media item, as the Photos Library API returns it.
 */
data class GGPhotoItem(val id: String, val baseUrl: String, val filename: String, val mimeType: String)
