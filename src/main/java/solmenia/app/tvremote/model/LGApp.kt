package solmenia.app.tvremote.model

/** An app on an LG webOS TV, as its launch points list it (icon is a URL, or null). */
data class LGApp(val id: String, val title: String, val icon: String?) {
    var isFavorite: Boolean = false
}
