package solmenia.app.tvremote.model

/** An app installed on a Samsung TV, as its app list gives it (appId is the Tizen app id). */
data class SsApp(val appId: String, val name: String) {
    var imageBase64: String? = null
    var isFavorite: Boolean = false
}
