/*
 * Shows YouTube search results in a RecyclerView, backed by a YouTubeSearchViewModel built by a
 * factory that takes the context. Each results update is reported to the host by count through
 * onDataUpdated and then handed to a YouTubeFragmentCallback. Scrolling near the end asks the view
 * model to search the current query again with true as the second argument. After the view is
 * created, a menu provider is added for the resumed state, and a delayed check runs the first
 * search only if nothing is loaded yet. The listener is nullable: it is set on attach only when
 * the host implements RemoteController and cleared on detach, so each call through it is
 * null-safe.
 */
package solmenia.app.tvremote.ui.fragment.youtube

import googlephotos.ui.MediaGridAdapter
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentYoutubeBinding
import solmenia.app.tvremote.application.RemoteApplication
import menu.YouTubeMenuProvider
import remote.RemoteController
import scroll.EndlessScrollListener
import app.youtube.search.YouTubeSearchViewModel
import androidx.lifecycle.ViewModelProvider
import app.youtube.search.YouTubeSearchViewModelFactory
import app.youtube.search.YouTubeDeferredUpdate
import app.youtube.search.YouTubeFragmentCallback

class YouTubeFragment : Fragment() {

    val viewModel: YouTubeSearchViewModel by lazy {
        ViewModelProvider(this, YouTubeSearchViewModelFactory(requireContext()))[YouTubeSearchViewModel::class.java]
    }

    lateinit var binding: FragmentYoutubeBinding
    var listener: RemoteController? = null
    lateinit var youtubeAdapter: MediaGridAdapter
    lateinit var scrollListener: EndlessScrollListener
    var menuItem: MenuItem? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves listener null for a host that does not implement RemoteController,
        // and every later listener call is then skipped.
        val remoteController = context as? RemoteController ?: return
        listener = remoteController
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentYoutubeBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // youtubeAdapter and scrollListener are lateinit and are assigned only inside this block.
        context?.let {
            youtubeAdapter = MediaGridAdapter(YouTubeFragmentCallback(1, this), 2)
            val layoutManager = LinearLayoutManager(requireContext())
            with(binding.recyclerView) {
                setLayoutManager(layoutManager)
                adapter = youtubeAdapter
                // This tells RecyclerView that adapter content changes do not alter its own size,
                // so it can skip a full relayout on updates.
                setHasFixedSize(true)
            }

            scrollListener = EndlessScrollListener()
            scrollListener.threshold = 5
            scrollListener.layoutManager = layoutManager
            scrollListener.loadMore = {
                binding.recyclerView.post(YouTubeDeferredUpdate(1, this))
                viewModel.search(viewModel.currentQuery, true)
            }
            binding.recyclerView.addOnScrollListener(scrollListener)
        }

        // Each emission first reports its size to the host and then goes to the callback.
        viewModel.searchResults.observe(viewLifecycleOwner, {
            listener?.onDataUpdated(this, it.size)
            YouTubeFragmentCallback(0, this).invoke(it)
        })

        // The name has 24 characters, so substring(0, 24) keeps it whole, and an empty Bundle is
        // logged as the event's parameters.
        Bundle().also {
            // Analytics event names are limited to 40 characters
            val eventName = "zz_open_youtube_fragment".let { name ->
                name.substring(0, minOf(40, name.length))
            }
            val mFirebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
            mFirebaseAnalytics.logEvent(eventName, it)
        }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference here stops later result updates from calling into an activity the
        // fragment has left.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menuHost: MenuHost = requireActivity()
        // The provider's menu shows only while the view is at least RESUMED, and it is removed
        // when the view lifecycle is destroyed.
        menuHost.addMenuProvider(YouTubeMenuProvider(this), viewLifecycleOwner, Lifecycle.State.RESUMED)
        // The Handler is not tied to the view lifecycle, so the runnable can fire after the
        // fragment leaves the screen. The isResumed and isAdded checks skip the search in that
        // case, and results that are already loaded also skip it.
        Handler(Looper.getMainLooper()).postDelayed({
            if (viewModel.searchResults.value.isNullOrEmpty() && isResumed && isAdded) {
                viewModel.search(viewModel.currentQuery, false)
            }
        }, 500L)
    }
}
