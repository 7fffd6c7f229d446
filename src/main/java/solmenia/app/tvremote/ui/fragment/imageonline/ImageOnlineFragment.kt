/*
 * Shows online images in a three-column grid backed by an ImageOnlineViewModel, adding more items
 * as the user scrolls. onCreateView binds the model to the layout, builds the grid and
 * endless-scroll listener, and subscribes to listImage. The host activity is held in callbacks
 * from onAttach to onDetach. onViewCreated adds a view-scoped menu provider and posts one delayed
 * task on the main thread.
 */
package solmenia.app.tvremote.ui.fragment.imageonline

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import solmenia.app.tvremote.application.RemoteApplication
import app.binding.ChannelListBinding
import app.adapter.AppsSpanSizeLookup
import grid.GridSpacingDecoration
import app.mirror.FunctionObserver as ListObserver
import app.tvremote.support.ActionDispatcher
import remote.RemoteController
import drive.DriveMenuProvider
import scroll.EndlessScrollListener
import googlephotos.ui.MediaGridAdapter
import imageonline.ImageOnlineCallback
import scroll.ImageOnlineLoadMore
import imageonline.ImageOnlineRunnable
import imageonline.ImageOnlineViewModel

class ImageOnlineFragment : Fragment() {

    /*********************** FIELDS *****************************/
    private lateinit var binding: ChannelListBinding
    /**
     * Set only when context is non-null in onCreateView.
     */
    lateinit var imageOnlineAdapter: MediaGridAdapter
    var scrollListener: EndlessScrollListener? = null
    var menuItem: MenuItem? = null
    /**
     * Built lazily on first access, which happens when onCreateView assigns it to the binding.
     */
    val viewModel: ImageOnlineViewModel by lazy {
        ActionDispatcher<ImageOnlineViewModel>(this, 27).invoke()
    }
    var callbacks: RemoteController? = null

    /*********************** METHODS *****************************/
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a RemoteController makes the method return early, leaving callbacks
        // unchanged.
        callbacks = context as? RemoteController ?: return
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding's lifecycleOwner is the view's, so layout observers stop when the view is
        // destroyed and not only when the fragment is destroyed.
        binding = ChannelListBinding.inflate(inflater, container, false).apply {
            viewModel = this@ImageOnlineFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }

        // Init recycler view
        context?.let {
            imageOnlineAdapter = MediaGridAdapter(ImageOnlineCallback(this, 1), 1)

            // Three spans, kept equal to the column count given to GridSpacingDecoration.
            val layoutManager = GridLayoutManager(it, 3)
            binding.channelList.apply {
                setLayoutManager(layoutManager)
                addItemDecoration(GridSpacingDecoration(3, 8))
                adapter = this@ImageOnlineFragment.imageOnlineAdapter
                // Content changes are declared not to change the list's size, which avoids
                // relayout of the parent.
                setHasFixedSize(true)
            }

            layoutManager.spanSizeLookup = AppsSpanSizeLookup(this, 2)

            // Stored in a field as well as attached, so other code can reach the listener.
            scrollListener = EndlessScrollListener(layoutManager).apply {
                loadMore = ImageOnlineLoadMore(this@ImageOnlineFragment, 23)
            }.also { scrollListener ->
                binding.channelList.addOnScrollListener(scrollListener)
            }
        }

        // Load data
        viewModel.listImage.observe(
            viewLifecycleOwner,
            ListObserver(
                ImageOnlineCallback(
                    this,
                    0
                ),
                6
            )
        )

        // Log analytics, event name capped at 40 characters
        Bundle().also { bundle ->
            val eventName = "zz_open_image_online_fragment".let { it.substring(0, minOf(40, it.length)) }
            // The name is 29 characters long, under the 40-character cap, so the substring returns
            // it unchanged.
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
        }

        // Return
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to an activity it has left.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to viewLifecycleOwner, so the provider is removed with the view and added again
        // for each new view. Its menu shows only while the fragment is resumed.
        requireActivity().addMenuProvider(
            DriveMenuProvider(this, 2),
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
        // Runs once on the main thread 500 ms after each onViewCreated.
        Handler(Looper.getMainLooper()).postDelayed(ImageOnlineRunnable(this, 0), 500)
    }
}
