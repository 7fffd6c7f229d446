/*
 * Shows the phone's media folders in a two-column grid. onCreate reads whether to list photos or
 * videos from the "is_photo" argument. onCreateView binds the grid, forwards each bucket list from
 * the view model to the adapter, and starts the folder query. The query runs at once when
 * permission is already held, or later from the permission listener once the user grants it.
 */
package gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FragmentAllAlbumBinding
import app.media.list.LibraryAdapter
import app.media.list.MediaItemDiffCallback
import app.tvremote.support.ActionDispatcher
import permission.PermissionFragment

/**
 * The folders tab of the photos or videos screen; a folder opens its files.
 */
class AllMediaOwner : PermissionFragment() {

    private lateinit var binding: FragmentAllAlbumBinding
    private lateinit var libraryAdapter: LibraryAdapter

    // true lists image folders, false video folders
    var dataSource = true

    /**
     * Lazy, so the view model is first fetched when onCreateView observes it, after onCreate has
     * run.
     */
    private val viewModel by lazy { ActionDispatcher<GalleryViewModel>(this, 18).invoke() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, or no "is_photo" key, photos are listed.
        dataSource = arguments?.getBoolean("is_photo") ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAllAlbumBinding.inflate(inflater, container, false)
        // Tying the binding to the view's lifecycle lets its LiveData expressions update while the
        // view exists.
        binding.lifecycleOwner = viewLifecycleOwner

        libraryAdapter = LibraryAdapter(MediaItemDiffCallback(3), 2)
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = libraryAdapter

        viewModel.buckets.observe(viewLifecycleOwner) { libraryAdapter.submitList(it) }

        // The listener is set before requestPermission, so the result is not missed; a denial
        // leaves the grid empty.
        setPermissionListener { granted -> if (granted) viewModel.query(requireContext()) }
        if (PermissionFragment.hasPermission(requireContext(), 1)) {
            viewModel.query(requireContext())
        } else {
            requestPermission()
        }
        return binding.root
    }
}
