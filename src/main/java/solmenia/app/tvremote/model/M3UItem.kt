package solmenia.app.tvremote.model

/**
 * One channel of an m3u playlist: the #EXTINF title and logo, and the stream url.
 */
data class M3UItem(val name: String, val url: String, val logo: String?)
