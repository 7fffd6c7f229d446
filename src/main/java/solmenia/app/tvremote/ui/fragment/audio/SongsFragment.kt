/*
 * Lists songs in a vertical RecyclerView driven by SongsViewModel, with the album and artist ids
 * taken from the fragment arguments. Loading is gated on a permission. If the permission is
 * already held, SongsFragmentCallback with index 0 runs at once with true. Otherwise a request is
 * made, and the same callback is registered to receive the result. The view model's visibleSongs
 * are observed with index 1, and adapter events go to index 2.
 */
package solmenia.app.tvremote.ui.fragment.audio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentSongsBinding
import app.media.list.MediaItemAdapter
import app.media.list.SongsFragmentCallback
import app.media.list.SongsViewModel
import app.tvremote.support.ActionDispatcher
import permission.PermissionFragment
import remote.RemoteController

/**
 * List of songs, optionally filtered by album or artist.
 */
class SongsFragment : PermissionFragment() {

    private lateinit var binding   : FragmentSongsBinding
    var remoteController: RemoteController? = null

    lateinit var songAdapter: MediaItemAdapter

    var albumId : Long = -1
    var artistId: Long = -1

    /**
     * The view model is built once, on the first read of value in onCreateView.
     */
    val viewModel : Lazy<SongsViewModel> = lazy { ActionDispatcher<SongsViewModel>(this, 15).invoke() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both ids stay -1 when there are no arguments or the key is absent.
        albumId = arguments?.getLong("album_id", -1L) ?: -1L
        artistId = arguments?.getLong("artist_id", -1L) ?: -1L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSongsBinding.inflate(inflater, container, false)

        binding.viewModel = viewModel.value
        // Binding to the view's lifecycle stops updates once the view is destroyed, even while the
        // fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner

        // Load the songs once the permission is granted
        setPermissionListener(SongsFragmentCallback(this, 0))

        // songAdapter is only assigned when a context exists. Reading it before that throws
        // UninitializedPropertyAccessException.
        context?.also {
            songAdapter = MediaItemAdapter(SongsFragmentCallback(this, 2))
            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = songAdapter
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not collect duplicate observers.
        viewModel.value.visibleSongs.observe(viewLifecycleOwner, SongsFragmentCallback(this, 1)::invoke)

        context?.also {
            if (PermissionFragment.hasPermission(it, 1)) {
                SongsFragmentCallback(this, 0).invoke(true)
            } else {
                requestPermission()
            }
        }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps the detached host from being held by this fragment.
        remoteController = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is RemoteController) {
            remoteController = context
        }
    }
}
