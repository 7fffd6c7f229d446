/*
 * Lists the saved IPTV playlists from Realm, oldest first, and opens one in the channel screen.
 * setUpRecyclerView copies the Realm objects into detached objects, stores them in the view model
 * and gives the adapter a separate copy of that list. An adapter data observer keeps
 * viewModel.hasItems in step with the adapter's item count. Item touch handling and the options
 * menu are delegated to helpers that receive this fragment. openPlaylist passes the title and url
 * on as navigation arguments.
 */
package solmenia.app.tvremote.ui.fragment.iptv

import app.ui.helper.DeviceAdapter2
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChannelItemBinding
import app.remote.control.CaptureLambda
import app.tvremote.support.ActionDispatcher
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.IPTVPlaylist
import io.realm.Realm
import io.realm.Sort
import iptv.ItemViewModel
import iptv.PlaylistTouchCallback
import menu.PlaylistMenuProvider

@SuppressLint("NonConstantResourceId", "SetTextI18n")
class IPTVFragment : Fragment() {
    /**
     * Assigned only when a context is available in setUpRecyclerView; updateHasItems reads it.
     */
    lateinit var iptvAdapter: DeviceAdapter2

    val viewModel by lazy { ActionDispatcher<ItemViewModel>(this, 29).invoke() }

    private lateinit var binding: ChannelItemBinding

    private fun setUpRecyclerView() {
        // copy the saved playlists out of Realm, ordered by creation time
        val playlists = ArrayList<Any>()
        // use closes the Realm at the end of the block, so only the copies made with copyFromRealm
        // remain usable afterwards.
        Realm.getDefaultInstance().use { realm ->
            val results = realm.where(IPTVPlaylist::class.java)
                .sort("created", Sort.ASCENDING)
                .findAll()
            for (playlist in results) {
                playlists.add(realm.copyFromRealm(playlist))
            }
        }
        // Replaced with a fresh copy each time the view is created.
        viewModel.playlists = playlists

        context?.let { it ->
            // The adapter keeps its own list: the add handler puts a new playlist in both lists.
            iptvAdapter = DeviceAdapter2(ArrayList(viewModel.playlists), CaptureLambda(this, 11))
            // The list shows (instead of the hint) while there are playlists.
            iptvAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Only insert and remove notifications refresh hasItems; a full data-set change
                // does not.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateHasItems()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateHasItems()
            })

            binding.itemList.layoutManager = LinearLayoutManager(it)
            binding.itemList.adapter = iptvAdapter
            // The touch callback receives both the context and this fragment.
            ItemTouchHelper(PlaylistTouchCallback(it, this)).attachToRecyclerView(binding.itemList)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view lifecycle at RESUMED, so the menu entries appear only while the view
        // is resumed and are removed when it is destroyed.
        val provider = PlaylistMenuProvider(this@IPTVFragment)
        requireActivity().addMenuProvider(
            provider,
            viewLifecycleOwner, Lifecycle.State.RESUMED
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = ChannelItemBinding.inflate(inflater, container, false).apply {
            this.lifecycleOwner = viewLifecycleOwner
            viewModel = this@IPTVFragment.viewModel
        }

        // Must run after binding is assigned, because it writes binding.itemList.
        setUpRecyclerView()

        // event names are limited to 40 characters
        val paramsReportEvent = Bundle()
        // The name has 21 characters, so the 40-character cut leaves it unchanged.
        val reportEventName: String = "zz_open_iptv_fragment".let {
            it.substring(0, minOf(40, it.length))
        }
        RemoteApplication.instance.firebaseAnalytics.logEvent(reportEventName, paramsReportEvent)
        return binding.root
    }

    private fun updateHasItems() {
        // Removing the last playlist brings itemCount to 0, which sets hasItems to false.
        viewModel.hasItems.value = iptvAdapter.itemCount > 0
    }

    fun openPlaylist(title: String, url: String) {
        // IPTVChannelsFragment reads only the "url" key, in its onCreate.
        val bundle = bundleOf("title" to title, "url" to url)
        // navigate to the channel list
        findNavController().navigate(R.id.action_iptv_to_channels, bundle, null)
    }

}
