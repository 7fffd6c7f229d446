/*
 * Callback invoked with an argument whose type depends on kind: a list of search results for kind
 * 0, an adapter position otherwise. For results, it reconciles the adapter with the incoming list.
 * If a load-more footer was showing, it removes the footer and inserts only the new tail;
 * otherwise it replaces everything. Either way it clears the scroll listener's loading flag so
 * another page can be requested. For a picked position, it navigates when no cast device is
 * present; otherwise it logs an analytics event, builds a watch URL, shows a non-cancelable
 * progress dialog and hands the dialog and URL to MyAsyncTask.
 */
package app.youtube.search

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import android.view.View
import app.cast.listeners.CastManager
import dialog.ProgressDialogBuilder
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.YTVideoItem
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.youtube.YouTubeFragment
import util.StringHelper
import app.util.hideKeyboard

// kind 0: a page of search results arrived; otherwise: the video at the given position was picked
internal class YouTubeFragmentCallback(private val kind: Int, private val fragment: YouTubeFragment) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = p0 as List<YTVideoItem>
                val adapter = fragment.youtubeAdapter
                // items is replaced by the incoming list, so the list is treated as the whole
                // result set, with the rows already shown as its prefix.
                if (adapter.loadMoreAvailable) {
                    val removeAt = adapter.loadMoreAvailable
                    if (removeAt) {
                        adapter.loadMoreAvailable = false
                        // The footer occupies position items.size, so it is removed before items
                        // grows, while that position still refers to it.
                        adapter.notifyItemRemoved(adapter.items.size)
                    }
                    val start = adapter.items.size
                    adapter.items = list
                    // Example: with 30 rows shown and a 60-item list arriving, start is 30 and
                    // rows 30 through 59 are inserted.
                    adapter.notifyItemRangeInserted(start, list.size - start)
                } else {
                    adapter.items = list
                    adapter.notifyDataSetChanged()
                }
                fragment.scrollListener.loading = false
            }
            else -> {
                val position = p0 as Int
                // Without a cast device the pick leads to navigation instead of playback; the cast
                // below assumes the listener is a MainActivity.
                if (!CastManager.hasDevice()) {
                    val listener = fragment.listener
                    if (listener != null) {
                        (listener as MainActivity).navigate()
                    }
                } else {
                    val context = fragment.context
                    if (context != null) {
                        val results = fragment.viewModel.searchResults.value
                        if (results != null) {
                            // position indexes the view model's current results, which must still
                            // match what the adapter showed; an out-of-range position throws.
                            val item = results[position]
                            val bundle = Bundle()
                            val discard = StringHelper.truncate(40, 25, 0, "zz_youtube_video_selected", "substring(...)")
                            RemoteApplication.instance.firebaseAnalytics.logEvent(discard, bundle)
                            // The root comes from a system property, with the public YouTube site
                            // as the fallback; the video id becomes the v query parameter.
                            val url = System.getProperty("tvremote.youtube_root", "https://www.youtube.com/") + "watch?v=" + item.id
                            hideKeyboard(fragment)
                            val progress = ProgressDialogBuilder.create(fragment.requireContext())
                            progress.setStyle(1)
                            val label: String? = fragment.getString(R.string.building_link)
                            val progressDialog = progress.dialog
                            progressDialog.label = label
                            val labelView = progressDialog.labelView
                            // The label view is shown only when a label string exists and is
                            // hidden otherwise.
                            if (labelView != null) {
                                if (label != null) {
                                    labelView.text = label
                                    labelView.visibility = View.VISIBLE
                                } else {
                                    labelView.visibility = View.GONE
                                }
                            }
                            // setCancelable(false) keeps back presses from dismissing the dialog,
                            // so it stays up until closed elsewhere.
                            progressDialog.setCancelable(false)
                            progressDialog.setOnCancelListener(null)
                            if (!progressDialog.isShowing) {
                                progressDialog.show()
                            }
                            // The task receives the same progress builder, so it has the dialog
                            // that is now showing.
                            MyAsyncTask(context, fragment, progress, item).execute(url)
                        }
                    }
                }
            }
        }
    }
}
