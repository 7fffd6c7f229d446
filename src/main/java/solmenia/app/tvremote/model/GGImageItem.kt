package solmenia.app.tvremote.model

/**
 * One online image hit: its title, full-size link and thumbnail link.
 */
data class GGImageItem(val title: String?, val link: String, val thumbnailLink: String?)
