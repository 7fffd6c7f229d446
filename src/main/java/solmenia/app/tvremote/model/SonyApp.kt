package solmenia.app.tvremote.model

/** An app installed on a Sony TV, as getApplicationList lists it; uri is what setActiveApp opens. */
data class SonyApp(val title: String, val uri: String, val icon: String?) {
    var isFavorite: Boolean = false
}
