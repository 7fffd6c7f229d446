/*
 * Shows the artists tab the same way as the albums tab, with kind 1 for the diff callback and
 * adapter. artistsData fills the list once the media permission is held.
 */
package app.media.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentSongArtistsBinding
import app.tvremote.support.ActionDispatcher
import kotlinx.coroutines.launch
import permission.PermissionFragment

/**
 * The artists tab of the audio screen: the phone's artists from MediaStore; a row opens its songs.
 */
class ThirdTabFragment : PermissionFragment() {

    private lateinit var binding: FragmentSongArtistsBinding
    private lateinit var libraryAdapter: LibraryAdapter
    private val viewModel by lazy { ActionDispatcher<ArtistsTabViewModel>(this, 13).invoke() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSongArtistsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        libraryAdapter = LibraryAdapter(MediaItemDiffCallback(1), 1)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = libraryAdapter

        // The observer ends with the view. Each new view gets the current artist list again as
        // soon as it starts observing.
        viewModel.artistsData.observe(viewLifecycleOwner) { libraryAdapter.submitList(it as List<Any>?) }

        setPermissionListener { granted ->
            if (granted) load()
        }
        // If the permission is already held, the artists load at once. Otherwise the listener
        // above loads them after a grant, and a refusal leaves the list unloaded.
        if (PermissionFragment.hasPermission(requireContext(), 1)) {
            load()
        } else {
            requestPermission()
        }
        return binding.root
    }

    private fun load() {
        val context = requireContext().applicationContext
        // Each call starts a new query, for example each time the view is recreated.
        viewModel.viewModelScope.launch { loadArtists(viewModel, context) }
    }
}
