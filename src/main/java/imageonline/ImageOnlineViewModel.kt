/*
 * Searches online images for a query one page at a time and publishes the growing list through
 * listImage, with the loading, error and empty flags that ListViewModel holds. Each page is
 * fetched on the IO dispatcher and merged on the main thread. A new search resets the paging
 * offset and bumps a generation counter, and a load-more carries on from nextStart.
 */
package imageonline

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.base.ListViewModel
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import solmenia.app.tvremote.helper.NDKNativeKeyHelper
import solmenia.app.tvremote.model.GGImageItem

/**
 * Online images for a query, ten at a time, from Google's image search (Custom Search JSON API,
 * searchType=image) with the app's API key and search engine id (NDKNativeKeyHelper).
 */
class ImageOnlineViewModel : ListViewModel() {
    val listImage = MutableLiveData<List<GGImageItem>>()
    var currentQuery = ""
    private var nextStart = 1
    /**
     * Raised by every new search; a running fetch publishes only if this value is still the one it
     * captured, so a slow reply to an older query cannot overwrite newer results.
     */
    private var generation = 0

    fun search(query: String, loadMore: Boolean) {
        if (!loadMore) {
            currentQuery = query
            nextStart = 1
            generation++
            listImage.value = emptyList()
            setLoading(true)
        }
        // Captured before launching, so the coroutine works with this call's offset and generation
        // even if a new search changes the fields meanwhile.
        val start = nextStart
        val gen = generation
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                try {
                    fetch(query, start)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } catch (e: UnsatisfiedLinkError) {
                    // the search engine id is native; a build without the native library has none
                    null
                }
            }
            // A newer search started while this page was loading, so this page is dropped.
            if (gen != generation) return@launch
            // Only a failed or thrown fetch is an error; a reply with no results is just empty.
            setError(items == null)
            // Load-more appends: 10 shown plus 10 fetched gives 20. A failed load-more keeps the
            // 10 already shown.
            val merged = if (loadMore) (listImage.value ?: emptyList()) + (items ?: emptyList()) else items ?: emptyList()
            // Moves on by the number received: start 1 with 10 items gives 11. No items leaves it
            // unchanged, so the next load-more asks for the same page again.
            nextStart = start + (items?.size ?: 0)
            listImage.value = merged
            setLoading(false)
            setEmpty(merged.isEmpty())
        }
    }

    private fun fetch(query: String, start: Int): List<GGImageItem> {
        val keys = NDKNativeKeyHelper.getInstance()!!
        val url = "https://www.googleapis.com/customsearch/v1".toHttpUrl().newBuilder()
            .addQueryParameter("key", keys.apiKey())
            .addQueryParameter("cx", keys.getGoogleCustomSearchCX())
            .addQueryParameter("q", query)
            .addQueryParameter("searchType", "image")
            .addQueryParameter("start", start.toString())
            .build()
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("image search: HTTP " + response.code)
            val items = JsonParser.parseString(response.body!!.string()).asJsonObject.getAsJsonArray("items")
                ?: return emptyList()
            return items.map { element ->
                val item = element.asJsonObject
                val image = item.getAsJsonObject("image")
                GGImageItem(
                    item.get("title")?.asString,
                    item.get("link").asString,
                    image?.get("thumbnailLink")?.asString
                )
            }
        }
    }

    companion object {
        private val client = OkHttpClient()
    }
}
