package solmenia.app.tvremote.model

/** An app an Android TV opens by its deep link; icon names a bundled image. Read from R.raw.apps. */
data class AndroidTVApp(val name: String, val link: String, val icon: String, var isFavorite: Boolean)
