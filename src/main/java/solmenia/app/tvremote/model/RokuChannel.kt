package solmenia.app.tvremote.model

/** A channel (app) installed on a Roku TV, with its icon once loaded. */
data class RokuChannel(val id: String, val name: String) {
    var imageBase64: String? = null
    var isFavorite: Boolean = false
}
