package support

import com.google.api.services.youtube.YouTube

/**
 * The configured YouTube search request and the token of the next page of results.
 */
class YouTubeRepository {
    var searchList: YouTube.Search.List? = null
    var nextPageToken: String? = null
}
