package app.youtube.search

import android.content.Context
import androidx.lifecycle.lifecycleScope
import dialog.ProgressDialogBuilder
import kotlinx.coroutines.launch
import solmenia.app.tvremote.model.YTVideoItem
import solmenia.app.tvremote.ui.fragment.youtube.YouTubeFragment

/**
 * Builds the link of a picked video while the progress window shows, then closes the window and
 * hands the video to the host, which plays it on the TV.
 */
class MyAsyncTask(
    private val context: Context,
    private val fragment: YouTubeFragment,
    private val progress: ProgressDialogBuilder,
    private val item: YTVideoItem
) {
    fun execute(url: String) {
        fragment.lifecycleScope.launch {
            progress.dismiss()
            fragment.listener?.playYouTubeVideo(item)
        }
    }
}
