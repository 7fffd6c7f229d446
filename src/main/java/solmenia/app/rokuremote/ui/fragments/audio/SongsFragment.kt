package solmenia.app.rokuremote.ui.fragments.audio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import solmenia.app.rokuremote.adapters.SongAdapter
import solmenia.app.rokuremote.databinding.FragmentSongsBinding
import solmenia.app.rokuremote.interfaces.FragmentHost
import solmenia.app.rokuremote.ui.fragments.BaseFragment
import solmenia.app.rokuremote.utils.PermissionUtils

/**
 * List of songs, optionally filtered by album or artist.
 */
class SongsFragment : BaseFragment() {

    private lateinit var binding   : FragmentSongsBinding
    private var  listener: FragmentHost? = null

    private lateinit var songAdapter: SongAdapter

    /**
     * Both ids stay -1 when the matching argument is absent.
     */
    private var albumId : Long = -1
    private var artistId: Long = -1

    /**
     * Read lazily so the factory sees the ids set in onCreate; touching viewModel earlier would
     * build it with -1 for both.
     */
    private val viewModel : SongsViewModel by lazy {
        ViewModelProvider(this, SongsViewModelFactory(albumId, artistId)).get(SongsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The elvis covers a fragment created with no arguments bundle at all.
        albumId = arguments?.getLong("album_id", -1L) ?: -1L
        artistId = arguments?.getLong("artist_id", -1L) ?: -1L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSongsBinding.inflate(inflater, container, false)

        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // Load the songs once the permission is granted
        setPermissionListener { granted ->
            viewModel.permissionGranted.value = granted
            // When permission is denied only the flag is updated and no songs load.
            if (granted) {
                viewModel.loadSongs(requireContext())
            }
        }

        // songAdapter is only assigned when a context exists; any later use without one would fail
        // as uninitialized.
        context?.also {
            songAdapter = SongAdapter(SongsClickListener(this))
            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = songAdapter
        }

        viewModel.loading.observe(viewLifecycleOwner, LoadingObserver(this))

        // The permission listener is registered above first, so a grant from requestPermission()
        // still triggers loading.
        context?.also {
            if (PermissionUtils.hasPermission(it, 1)) {
                viewModel.loadSongs(it)
            } else {
                requestPermission()
            }
        }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is FragmentHost) {
            listener = context
        }
    }
}
