/*
 * Shows the albums tab: the view model's album list feeds a LibraryAdapter. Loading starts once
 * the media permission is held, either at once or when the permission listener reports a grant.
 */
package app.media.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentSongAlbumsBinding
import app.tvremote.support.ActionDispatcher
import kotlinx.coroutines.launch
import permission.PermissionFragment

/**
 * The albums tab of the audio screen: the phone's albums from MediaStore; a row opens its songs.
 */
class SecondTabFragment : PermissionFragment() {

    private lateinit var binding: FragmentSongAlbumsBinding
    private lateinit var libraryAdapter: LibraryAdapter
    private val viewModel by lazy { ActionDispatcher<SongsTabViewModel>(this, 12).invoke() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSongAlbumsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        libraryAdapter = LibraryAdapter(MediaItemDiffCallback(0), 0)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = libraryAdapter

        // The observer is tied to the view's lifecycle, so it is dropped when the view is
        // destroyed and a recreated view does not stack observers.
        viewModel.songsData.observe(viewLifecycleOwner) { libraryAdapter.submitList(it as List<Any>?) }

        // The listener is set before requestPermission so that a grant from that request triggers
        // the load. A denial loads nothing.
        setPermissionListener { granted ->
            if (granted) load()
        }
        if (PermissionFragment.hasPermission(requireContext(), 1)) {
            load()
        } else {
            requestPermission()
        }
        return binding.root
    }

    private fun load() {
        // The application context is captured because the job runs in viewModelScope, which can
        // outlast this fragment's view.
        val context = requireContext().applicationContext
        viewModel.viewModelScope.launch { loadAlbums(viewModel, context) }
    }
}
