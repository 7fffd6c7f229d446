/*
 * Lists IPTV channels vertically, loaded from a URL passed in the fragment arguments. onCreate
 * reads the "url" argument. onCreateView then binds the layout, sets up the adapter, observes the
 * channels LiveData and asks the view model to load channels only when the network check passes,
 * showing a toast otherwise. It also requests an interstitial ad and logs an open event. host
 * holds the attached FragmentHost until the view is destroyed.
 */
package solmenia.app.rokuremote.ui.fragments.iptv

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import solmenia.app.rokuremote.R
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.adapters.ChannelsAdapter
import solmenia.app.rokuremote.ads.AdmobHelper
import solmenia.app.rokuremote.databinding.FragmentIptvChannelsBinding
import solmenia.app.rokuremote.interfaces.FragmentHost
import solmenia.app.rokuremote.utils.Network

class IPTVChannelsFragment : Fragment() {
    private lateinit var binding: FragmentIptvChannelsBinding
    private lateinit var channelsAdapter: ChannelsAdapter
    private val viewModel: IptvChannelsViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(IptvChannelsViewModel::class.java)
    }
    /**
     * Stays empty when the arguments or the "url" key are missing.
     */
    private var url: String = ""
    private var host: FragmentHost? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView, so url is set before loadingChannels reads it.
        arguments?.let { url = it.getString("url") ?: "" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentIptvChannelsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        // The adapter and list setup are skipped when no context is attached.
        context?.let {
            channelsAdapter = ChannelsAdapter(
                it,
                ChannelItemListener(this@IPTVChannelsFragment)
            )
            val layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.setAdapter(channelsAdapter)
        }

        // Bound to the view lifecycle, so channels stop arriving after onDestroyView.
        viewModel.channels.observe(viewLifecycleOwner, IptvChannelsObserver(this))

        // With no connection, nothing is loaded and the user sees a long toast instead.
        if (Network.checkNetwork()) {
            viewModel.loadingChannels(requireActivity(), url)
        } else {
            Toast.makeText(requireContext(), resources.getString(R.string.err__no_internet), Toast.LENGTH_LONG).show()
        }

        // Skipped when AdmobHelper.instance is null. No callback is passed.
        AdmobHelper.instance?.loadInterstitial(requireActivity(), false, null)
        // Firebase event names are cut to at most 40 characters
        val eventName = "zz_open_iptv_channels_fragment"
        // The name has 30 characters, so min(40, 30) keeps all of it.
        val name = eventName.substring(0, Math.min(40, eventName.length))
        val bundle = Bundle()
        RokuApplication.instance.firebaseAnalytics.logEvent(name, bundle)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        host = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentHost) {
            // The is check smart-casts context, so no explicit cast is needed.
            host = context
        }
    }
}
