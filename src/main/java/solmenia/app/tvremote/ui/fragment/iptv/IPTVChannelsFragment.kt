/*
 * Shows the channels of one IPTV playlist and hands a tapped channel to the hosting activity. The
 * playlist address arrives as the "url" argument and is stored in onCreate, which runs before
 * onCreateView reads it. onCreateView binds the list to the view model's channels LiveData, then
 * asks the view model to fetch channels only when the active network qualifies; otherwise it shows
 * a toast and nothing is fetched. The activity reference used for clicks is held only between
 * onAttach and onDetach.
 */
package solmenia.app.tvremote.ui.fragment.iptv

import ads.AdManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ProgressListBinding
import app.tvremote.support.ActionDispatcher
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import iptv.ChannelsAdapter
import iptv.HeaderViewModel
import remote.RemoteController

@SuppressLint("NonConstantResourceId")
class IPTVChannelsFragment : Fragment() {

    /**
     * Lazy, so the view model is first obtained in onCreateView when the binding reads it.
     */
    private val viewModel by lazy { ActionDispatcher<HeaderViewModel>(this, 28).invoke() }
    private lateinit var channelsAdapter: ChannelsAdapter
    private lateinit var binding: ProgressListBinding

    /**
     * Stays null when the host is not a RemoteController, and then channel taps do nothing.
     */
    private var listener: RemoteController? = null
    /**
     * Without a "url" argument this empty default is what fetchChannels receives.
     */
    private var url = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as? RemoteController)?.let {
            listener = it
        } ?: return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getString("url")?.let {
            url = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Using the view's lifecycle rather than the fragment's stops binding updates when the
        // view is destroyed, even if the fragment lives on.
        binding = ProgressListBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            this.viewModel = this@IPTVChannelsFragment.viewModel
        }

        // channelsAdapter is assigned only inside this block, and the observer below relies on it
        // having been set.
        this.context?.let { it ->
            channelsAdapter = ChannelsAdapter(it) { channel ->
                listener?.playChannel(channel)
            }

            binding.itemList.layoutManager = LinearLayoutManager(it)
            binding.itemList.adapter = channelsAdapter
        }

        // Tied to viewLifecycleOwner so that a recreated view does not leave an older observer
        // still updating a discarded adapter.
        viewModel.channels.observe(viewLifecycleOwner) { channels ->
            channelsAdapter.updateChannels(channels)
        }

        // only load the channels over Wi-Fi, cellular or ethernet
        val connectivityManager = RemoteApplication.instance.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null when there is no default network, which falls through to the same toast as an
        // unsupported transport.
        val activeNetwork = connectivityManager.activeNetwork
        if (activeNetwork != null) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            // A network with none of the three transports, such as a Bluetooth-tethered one, gives
            // false here and shows the toast instead of fetching.
            val isConnected = networkCapabilities != null &&
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            if (isConnected)
                viewModel.fetchChannels(requireActivity(), url)
            else {

                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.message_no_connection),
                    Toast.LENGTH_LONG
                ).show()

            }
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.message_no_connection),
                Toast.LENGTH_LONG
            ).show()
        }

        // load the banner ad
        AdManager.instance?.loadBannerAds(requireActivity(), false, null)

        // report that this screen was opened; event names are limited to 40 characters
        val paramsReportEvent = Bundle()
        // The name has 30 characters, so minOf picks 30 and the substring keeps it whole.
        val reportEventName = "zz_open_iptv_channels_fragment".let {
            it.substring(0, minOf(40, it.length))
        }
        RemoteApplication.instance.firebaseAnalytics.logEvent(reportEventName, paramsReportEvent)

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference means a tap after detaching cannot reach the old activity.
        listener = null
    }
}
