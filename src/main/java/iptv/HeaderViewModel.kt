package iptv

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.base.ListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import solmenia.app.tvremote.api.IPTVService
import solmenia.app.tvremote.model.M3UItem

/**
 * The channels of one m3u playlist: downloads the playlist and parses its #EXTINF entries.
 */
class HeaderViewModel : ListViewModel() {

    private val mutableChannels = MutableLiveData<List<M3UItem>>()
    val channels: LiveData<List<M3UItem>> = mutableChannels

    fun fetchChannels(activity: Activity, url: String) {
        setLoading(true)
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                try {
                    // blockingLast: taking the first item would cancel the call before the streamed body is read
                    val response = service.downloadFile(url).blockingLast()
                    val body = response.body()
                    if (response.isSuccessful && body != null) parse(body.string()) else emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            setError(items == null)
            mutableChannels.value = items ?: emptyList()
            setLoading(false)
            setEmpty(items.isNullOrEmpty())
        }
    }

    companion object {
        // The playlist url is absolute (@Url), so the base url is only a placeholder.
        private val service: IPTVService by lazy {
            Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(IPTVService::class.java)
        }

        private val logoPattern = Regex("tvg-logo=\"([^\"]*)\"")

        /**
         * Each "#EXTINF:<duration> <attributes>,<name>" line names the stream url on the next
         * non-comment line.
         */
        fun parse(text: String): List<M3UItem> {
            val items = ArrayList<M3UItem>()
            var name: String? = null
            var logo: String? = null
            for (raw in text.lineSequence()) {
                val line = raw.trim()
                if (line.isEmpty()) continue
                if (line.startsWith("#EXTINF", ignoreCase = true)) {
                    name = line.substringAfterLast(',', "").trim()
                    logo = logoPattern.find(line)?.groupValues?.get(1)?.takeIf { it.isNotEmpty() }
                } else if (!line.startsWith("#")) {
                    items.add(M3UItem(name?.takeIf { it.isNotEmpty() } ?: line, line, logo))
                    name = null
                    logo = null
                }
            }
            return items
        }
    }
}
