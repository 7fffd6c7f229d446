package solmenia.app.tvremote.model

/** An app installed on a Fire TV, as its app list gives it (icon is a URL). */
data class FireTVApp(val packageName: String, val name: String, val icon: String?) {
    var isFavorite: Boolean = false
}
