/*
 * Shows the channel list in a three-column grid backed by ChannelsViewModel. It refreshes the list
 * when the view is created and again whenever a MessageEvent arrives over EventBus. onCreateView
 * wires the binding, adapter, swipe-to-refresh and two LiveData observers, all tied to the view
 * lifecycle. The EventBus subscription exists only between onStart and onStop, so events posted at
 * other times are not received. The view model outlives the view, and its disposable is released
 * only in onDestroy.
 */
package solmenia.app.rokuremote.ui.fragments.channels

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.billing.BillingClientLifecycle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import roku.remote.core.adapters.ChannelAdapter
import roku.remote.core.callbacks.FragmentHost
import roku.remote.core.databinding.ChannelsBinding
import roku.remote.core.events.MessageEvent
import roku.remote.core.ui.fragments.channels.BillingObserver
import roku.remote.core.ui.fragments.channels.ChannelClickListener
import roku.remote.core.ui.fragments.channels.ChannelRefreshListener
import roku.remote.core.ui.fragments.channels.ChannelSpanSizeLookup
import roku.remote.core.ui.fragments.channels.ChannelsObserver
import roku.remote.core.ui.fragments.channels.ChannelsViewModel
import roku.remote.core.utils.GridSpacingDecoration

class ChannelsFragment : Fragment() {
    private lateinit var binding: ChannelsBinding
    /**
     * Scoped to this fragment, so the same instance survives view recreation; NewInstanceFactory
     * requires ChannelsViewModel to have a no-argument constructor.
     */
    val channelsViewModel: ChannelsViewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ChannelsViewModel::class.java) }
    private lateinit var channelAdapter: ChannelAdapter
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    private var host: FragmentHost? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChannelsBinding.inflate(inflater, container, false)
        binding.viewModel = channelsViewModel
        // Lets the layout observe LiveData exposed by viewModel, and ends that observation when
        // the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        billingClientLifecycle = RokuApplication.getInstance().billingClientLifecycle

        // The adapter and grid are set up only when a context exists; without one, channelAdapter
        // stays uninitialized.
        context?.let {
            // Seeds the adapter with whatever channels are already held, or an empty list before
            // the first load; later changes are observed further down.
            val channels = channelsViewModel.channels.value ?: emptyList()
            channelAdapter = ChannelAdapter(
                channels,
                ChannelClickListener(this@ChannelsFragment)
            )

            // The same count goes to both the layout manager and the spacing decoration, so the
            // decoration computes gaps for the same number of columns.
            val spanCount = 3
            binding.recyclerView.layoutManager = GridLayoutManager(it, spanCount).also { l ->
                l.spanSizeLookup = ChannelSpanSizeLookup(this@ChannelsFragment)
            }
            binding.recyclerView.addItemDecoration(
                GridSpacingDecoration(
                    spanCount,
                    10,
                    true
                )
            )
            binding.recyclerView.adapter = channelAdapter
        }

        channelsViewModel.refresh(false)
        binding.swipeRefreshLayout.setOnRefreshListener(ChannelRefreshListener(this))
        channelsViewModel.channels.observe(viewLifecycleOwner, ChannelsObserver(this))
        billingClientLifecycle.hasPurchases.observe(viewLifecycleOwner, BillingObserver(this))

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Done in onDestroy rather than onDestroyView, so the view model's disposable stays live
        // while only the view is rebuilt.
        channelsViewModel.disposable.dispose()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the hosting context does not implement FragmentHost.
        host = context as FragmentHost
    }

    /**
     * EventBus calls this on the main thread for each posted MessageEvent, but only while the
     * fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        channelsViewModel.refresh(true)
    }
}
