/*
 * Shows a three-column grid of photo media that a GooglePhotosViewModel loads, pages in more items
 * on scroll, and reports load errors. The host activity is held in callbacks between onAttach and
 * onDetach. onCreateView builds the grid and scroll listener, wires the search button, subscribes
 * to listMedia and error, and starts the first load through two activity-result launchers. Those
 * launchers are registered while the fragment is constructed. onViewCreated then adds a menu
 * provider scoped to the view's lifecycle.
 */
package solmenia.app.tvremote.ui.fragment.googlephotos

import android.content.Context
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.adapter.AppsSpanSizeLookup
import solmenia.app.tvremote.application.RemoteApplication
import app.binding.FragmentGooglePhotosBinding
import grid.GridSpacingDecoration
import app.mirror.FunctionObserver
import remote.RemoteController
import drive.DriveMenuProvider
import scroll.EndlessScrollListener
import paging.PhotosLoadMore
import googlephotos.ui.GooglePhotosViewModel
import googlephotos.ui.MediaGridAdapter
import googlephotos.ui.PhotosActionCallback
import googlephotos.ui.SignInResultCallback

/**
 * G Photos
 */
class GooglePhotosFragment : Fragment() {

    /*********************** FIELDS *****************************/
    private lateinit var binding: FragmentGooglePhotosBinding
    /**
     * Assigned only inside the context?.let block in onCreateView, so it stays uninitialized if
     * context is null at that point.
     */
    lateinit var googlePhotosAdapter: MediaGridAdapter
    var scrollListener: EndlessScrollListener? = null
    /**
     * ViewModelProvider(this) scopes the model to this fragment, so it outlives configuration
     * changes. It is first created when onCreateView hands it to the binding.
     */
    val viewModel: GooglePhotosViewModel by lazy {
        ViewModelProvider(this)[GooglePhotosViewModel::class.java]
    }
    var callbacks: RemoteController? = null

    /*********************** METHODS *****************************/
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the context is not a RemoteController, the cast yields null and the method returns
        // before assigning, so callbacks keeps its previous value.
        callbacks = context as? RemoteController ?: return
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Setting lifecycleOwner lets LiveData-based expressions in the layout update on their own
        // and stop when the view is destroyed.
        binding = FragmentGooglePhotosBinding.inflate(inflater, container, false).apply {
            viewModel = this@GooglePhotosFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
            fab.size = FloatingActionButton.SIZE_MINI
        }

        // Init recycler view
        context?.let {
            googlePhotosAdapter = MediaGridAdapter(PhotosActionCallback(this, 2), 0)

            // The span count of 3 must match the column count passed to GridSpacingDecoration
            // below, or the spacing will not line up with the columns.
            val layoutManager = GridLayoutManager(it, 3)
            binding.channelList.apply {
                setLayoutManager(layoutManager)
                addItemDecoration(GridSpacingDecoration(3, 8))
                adapter = this@GooglePhotosFragment.googlePhotosAdapter
                // Tells RecyclerView that adapter content changes never change its own size, so it
                // can skip a relayout of its parent.
                setHasFixedSize(true)
            }

            // The lookup lets individual items span more than one of the three columns.
            layoutManager.spanSizeLookup = AppsSpanSizeLookup(this, 1)

            // The listener is kept in a public field so that code outside onCreateView can reach
            // it after setup.
            scrollListener = EndlessScrollListener(layoutManager).apply {
                loadMore = PhotosLoadMore(this@GooglePhotosFragment, 19)
            }.also { scrollListener ->
                binding.channelList.addOnScrollListener(scrollListener)
            }
        }

        // Setup fab
        binding.fab.setOnClickListener { viewModel.search() }

        // Load data
        viewModel.listMedia.observe(
            viewLifecycleOwner,
            FunctionObserver(
                PhotosActionCallback(
                    this,
                    0
                ),
                7
            )
        )
        // Errors arrive on a separate LiveData and go through their own callback, apart from the
        // media list.
        viewModel.error.observe(
            viewLifecycleOwner,
            FunctionObserver(
                PhotosActionCallback(
                    this,
                    1
                ),
                7
            )
        )
        // The two launchers passed here are usable only because they were registered during
        // construction, before the fragment reached STARTED.
        viewModel.requestGetListMedia(
            context = requireActivity(),
            errorLauncher = settingsLauncher,
            permissionLauncher = permissionLauncher
        )

        // Log analytics, event name capped at 40 characters
        Bundle().also { bundle ->
            val eventName = "zz_open_google_photos_fragment".let { it.substring(0, minOf(40, it.length)) }
            // The name has 30 characters, so minOf(40, 30) keeps it whole.
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
        }

        // Return
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the reference to the departing activity so the fragment does not keep it alive.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the provider is tied to viewLifecycleOwner, it is removed when the view is
        // destroyed and added again on each new view. RESUMED limits its menu to when the fragment
        // is resumed.
        requireActivity().addMenuProvider(
            DriveMenuProvider(this, 1),
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    /**
     * These are property initializers, so both registrations happen when the fragment object is
     * created, as registerForActivityResult requires.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SignInResultCallback(this, 0))
    val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SignInResultCallback(this, 1))
}
