package app.youtube.search

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.media.MediaType
import dialog.ProgressDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.json.JSONTokener
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.model.YTVideoItem
import solmenia.app.tvremote.ui.fragment.youtube.YouTubeFragment
import java.net.URL

/**
 * Builds the playable link of a picked video from its watch page while the progress window shows, then closes the
 * window and hands the video, with that link, to the host, which plays it on the TV. With no link the user is told.
 */
class MyAsyncTask(
    private val context: Context,
    private val fragment: YouTubeFragment,
    private val progress: ProgressDialogBuilder,
    private val item: YTVideoItem
) {
    fun execute(url: String) {
        fragment.lifecycleScope.launch {
            val link = withContext(Dispatchers.IO) { runCatching { videoLink(URL(url).readText()) }.getOrNull() }
            progress.dismiss()
            if (link == null) {
                Toast.makeText(context, R.string.youtube_no_link, Toast.LENGTH_LONG).show()
            } else {
                fragment.listener?.playYouTubeVideo(MediaItem(item.title, link, item.thumbnailUrl, MediaType.VIDEO))
            }
        }
    }

    /** The URL of the first progressive mp4 stream that the page's player response lists, or null. */
    private fun videoLink(page: String): String? {
        val at = page.indexOf("ytInitialPlayerResponse")
        if (at < 0) return null
        val response = JSONTokener(page.substring(page.indexOf('{', at))).nextValue() as JSONObject
        val formats = response.optJSONObject("streamingData")?.optJSONArray("formats") ?: return null
        for (k in 0 until formats.length()) {
            val format = formats.getJSONObject(k)
            if (format.optString("mimeType").startsWith("video/mp4") && format.has("url")) return format.getString("url")
        }
        return null
    }
}
