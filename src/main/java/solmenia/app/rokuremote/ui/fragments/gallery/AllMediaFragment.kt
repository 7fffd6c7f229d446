package solmenia.app.rokuremote.ui.fragments.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import common.base.app.adapter.MediaAdapter
import common.base.app.databinding.FragmentAllMediaBinding
import common.base.app.listener.FragmentHost
import common.base.app.ui.fragments.PermissionFragment
import common.base.app.ui.fragments.gallery.AllMediaViewModel
import common.base.app.ui.fragments.gallery.AllMediaViewModelFactory
import common.base.app.ui.fragments.gallery.MediaClickCallback
import common.base.app.ui.fragments.gallery.MediaItemsObserver
import common.base.app.utils.GridSpacingDecoration

class AllMediaFragment : PermissionFragment() {

    companion object {
        const val initialIndex = 0
    }

    // Data binding
    private lateinit var binding: FragmentAllMediaBinding

    // Listeners
    private var listener: FragmentHost? = null

    // Adapter
    private lateinit var mediaAdapter: MediaAdapter

    // current gallery type
    private var isPhoto = false
    private var bucketId = ""

    // ViewModel
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            AllMediaViewModelFactory(bucketId, isPhoto)
        ).get(AllMediaViewModel::class.java)
    }

    /**
     * isPhoto and bucketId are read here, before anything touches viewModel, because the lazy
     * factory captures both values on first access. Missing arguments fall back to false and an
     * empty bucket id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isPhoto = arguments?.getBoolean("is_photo") ?: false
        bucketId = arguments?.getString("bucket_id") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // init binding
        binding = FragmentAllMediaBinding.inflate(inflater, container, false)
        // This is the first access to viewModel, so it is created here with the values read in
        // onCreate.
        binding.vm = viewModel
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.lifecycleOwner = viewLifecycleOwner

        // The query runs only once access is granted. A denial just records false in
        // permissionGranted.
        observePermission { granted ->
            viewModel.permissionGranted.value = granted
            if (granted) {
                viewModel.query(requireContext())
            }
        }

        // set up recycler view
        context?.let {
            mediaAdapter = MediaAdapter(MediaClickCallback(this))
            // The span count of 3 must match the first argument of GridSpacingDecoration, or the
            // spacing will not line up with the columns.
            val mLayoutManager = GridLayoutManager(it, 3)
            with(binding.recyclerView) {
                layoutManager = mLayoutManager
                addItemDecoration(GridSpacingDecoration(3, 8, true))
                adapter = mediaAdapter
            }
        }

        // Observing with viewLifecycleOwner drops this observer when the view is destroyed, so a
        // recreated view does not stack observers.
        viewModel.mediaItems.observe(viewLifecycleOwner, MediaItemsObserver(this))

        // query data: load directly when access is available, otherwise ask for it
        context?.let {
            if (b.m.b.e.Z(it, 1)) {
                viewModel.query(it)
            } else {
                requestPermission()
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentHost) {
            listener = context
        }
    }
}
