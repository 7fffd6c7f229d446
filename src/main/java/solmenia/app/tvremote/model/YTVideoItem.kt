package solmenia.app.tvremote.model

/**
 * One YouTube search hit.
 */
data class YTVideoItem(val id: String, val title: String?, val channelTitle: String?, val thumbnailUrl: String?)
