/*
 * Shows a three-column grid of media items supplied by AllMediaViewModel, loading them only once
 * the needed permission is held. onCreate reads the arguments, then onCreateView binds the view
 * model, builds the grid and starts a query either at once or after a grant reported through
 * observePermission. While attached to a RemoteController host, that host is kept as listener.
 */
package solmenia.app.tvremote.ui.fragment.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import app.binding.FragmentAllMediaBinding
import app.media.browser.MediaDeviceCallback
import app.media.list.MediaItemAdapter
import app.tvremote.support.ActionDispatcher
import gallery.AllMediaViewModel
import grid.GridSpacingDecoration
import permission.PermissionFragment
import remote.RemoteController

class AllMediaFragment : PermissionFragment() {

    companion object {
        const val initialIndex = 0
    }

    // Data binding
    private lateinit var binding: FragmentAllMediaBinding

    // Listeners
    var listener: RemoteController? = null

    // Adapter
    private lateinit var mediaAdapter: MediaItemAdapter

    // current gallery type
    var filter = false
    var source = ""

    // ViewModel
    val viewModel by lazy { ActionDispatcher<AllMediaViewModel>(this, 19).invoke() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key falls back to false and an empty string, so the fragment can be
        // created without arguments.
        filter = arguments?.getBoolean("is_photo") ?: false
        source = arguments?.getString("bucket_id") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // init binding
        binding = FragmentAllMediaBinding.inflate(inflater, container, false)
        (context as? RemoteController)?.let { listener = it }
        binding.vm = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // The grant result goes into the view model before any query, so a denial is still
        // recorded even though nothing is loaded.
        observePermission { granted ->
            viewModel.permissionGranted.value = granted
            if (granted) {
                viewModel.query(requireContext())
            }
        }

        // set up recycler view
        context?.let {
            mediaAdapter = MediaItemAdapter(MediaDeviceCallback(this))
            val mLayoutManager = GridLayoutManager(it, 3)
            with(binding.recyclerView) {
                layoutManager = mLayoutManager
                addItemDecoration(GridSpacingDecoration(3, 8))
                adapter = mediaAdapter
            }
        }

        // This must come after the adapter setup above, since the observer dereferences the
        // lateinit mediaAdapter on each list change.
        viewModel.mediaItems.observe(viewLifecycleOwner) { mediaAdapter.submitList(it) }

        // query data: load directly when access is available, otherwise ask for it
        context?.let {
            // With access already held the query runs now; otherwise the request's outcome reaches
            // the observePermission callback above, which queries on grant.
            if (PermissionFragment.hasPermission(it, 1)) {
                viewModel.query(it)
            } else {
                requestPermission()
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onCreateView sets it again from the context.
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RemoteController) {
            listener = context
        }
    }
}
