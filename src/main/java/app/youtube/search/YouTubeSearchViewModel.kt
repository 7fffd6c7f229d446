/*
 * Holds YouTube search state for the UI in LiveData and runs searches off the main thread. The
 * constructor builds one search request for videos, with a reduced field set, the API key and the
 * device's region, and stores it in a YouTubeRepository. search() either resets state for a new
 * query or, with loadMore, continues from the page token kept in the repository. The network call
 * runs on the IO dispatcher under the shared request's lock. Results are published on the main
 * thread only if their query is still current.
 */
package app.youtube.search

import solmenia.app.tvremote.application.RemoteApplication
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.youtube.YouTube
import solmenia.app.tvremote.helper.NDKNativeKeyHelper
import solmenia.app.tvremote.model.YTVideoItem
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.StringHelper
import app.support.AppDialogs
import app.support.RequestSetup
import support.YouTubeRepository

class YouTubeSearchViewModel(context: Context) : ViewModel() {

    private val repository: YouTubeRepository
    val searchResults: MutableLiveData<List<YTVideoItem>>
    val loading: MutableLiveData<Boolean>
    /**
     * The last query submitted, starting as "Hello"; results that arrive for any other query are
     * dropped.
     */
    var currentQuery: String

    /**
     * True only after a fresh search finishes with no results; reset to false when a new search
     * starts.
     */
    val empty: MutableLiveData<Boolean>

    init {
        loading = MutableLiveData(false)
        empty = MutableLiveData(false)
        // RequestSetup is the HTTP request initializer, and a system property can override the API
        // root URL.
        val youTube: YouTube = YouTube.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), RequestSetup(context, 0))
            .setRootUrl(System.getProperty("tvremote.google_api_root", YouTube.DEFAULT_ROOT_URL))
            .setApplicationName("SearchYoutube").build()
        val searchRepository = YouTubeRepository()
        try {
            val str = "id,snippet"
            val searchList = youTube.search().list(listOf(str))
            searchRepository.searchList = searchList
            searchList?.setKey(NDKNativeKeyHelper.getInstance()!!.apiKey())
            searchList?.setType(listOf("video"))
            // The response is limited to the next page's token and the id, title, channel and
            // medium thumbnail of each result.
            searchList?.setFields("nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/channelTitle,snippet/thumbnails/medium/url)")
            // From API 24, the country of the first configured locale is used; earlier versions
            // read the single legacy locale.
            val locale: String? = if (Build.VERSION.SDK_INT >= 24) {
                context.resources.configuration.getLocales().get(0).country
            } else {
                context.resources.configuration.locale.country
            }
            searchList?.setRegionCode(locale);
        } catch (t: IOException) {
            // an unconfigured search list makes later searches return no results
        }

        searchResults = MutableLiveData()
        repository = searchRepository
        currentQuery = "Hello"
    }

    fun search(query: String, loadMore: Boolean) {
        if (!loadMore) {
            val size: Int
            if (searchResults.value != null) {
                val list = searchResults.value
                size = list!!.size
            } else {
                size = 0
            }
            // A repeat of the current query with results already shown is ignored: searching
            // "cats" twice returns at once on the second call. The same query with an empty result
            // list is sent again.
            if (query == currentQuery && size > 0) {
                return
            }
            currentQuery = query
            // A new query starts from its first page.
            repository.nextPageToken = null
            // The visible results are cleared and loading is raised before the request, so the UI
            // shows the pending search.
            searchResults.value = emptyList()
            loading.value = true
            empty.value = false
        }

        val bundle = Bundle()
        RemoteApplication.instance.firebaseAnalytics.logEvent(StringHelper.truncate(40, 23, 0, "zz_search_youtube_video", "substring(...)"), bundle)
        viewModelScope.launch {
            // Every call shares one request object, so it stays locked while its query, page token
            // and size are set and while it executes; concurrent calls wait.
            val list: List<YTVideoItem> = withContext(Dispatchers.IO) {
                val searchList = repository.searchList
                if (searchList == null) {
                    emptyList()
                } else synchronized(searchList) {
                    // After the last page there is no next one to fetch; a replaced query is not sent.
                    if (query != currentQuery || (loadMore && repository.nextPageToken == null)) {
                        emptyList()
                    } else {
                        searchList.setQ(query)
                        // Load-more continues from the token the previous response stored.
                        searchList.setPageToken(if (loadMore) repository.nextPageToken else null)
                        searchList.setMaxResults(30L)
                        try {
                            val response = searchList.execute()
                            // The token is kept for the next load-more; a null token marks the
                            // last page.
                            repository.nextPageToken = response.nextPageToken
                            val items = response.items
                            if (items != null) AppDialogs.parseVideoResults(items.iterator()) else ArrayList()
                        } catch (e: IOException) {
                            emptyList()
                        }
                    }
                }
            }
            // A newer query replaced this one while it ran, so these results are dropped and the
            // loading flag is left to the newer search.
            if (query != currentQuery) {
                return@launch
            }
            if (loadMore) {
                // The page is appended to the shown list: with 30 items shown and 30 returned,
                // searchResults holds 60. An empty page republishes the same items.
                val merged = searchResults.value!!.toMutableList()
                merged.addAll(list)
                searchResults.value = merged
            } else {
                searchResults.value = list
                // Only a fresh search sets empty, so an empty load-more page never flags the list
                // as empty.
                empty.value = list.isEmpty()
            }
            loading.value = false
        }
    }
}
