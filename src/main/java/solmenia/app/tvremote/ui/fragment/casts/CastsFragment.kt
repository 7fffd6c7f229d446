/*
 * Builds a menu of cast destinations, and each row navigates to its own screen through the
 * navigation controller. onCreateView inflates the binding and attaches a view model. It then
 * calls getCasts to show a native ad, wires the rows and observes the premium flag from the
 * application's billing manager for as long as the view lives. A RemoteController host is kept
 * from onAttach until onDestroyView.
 */
package solmenia.app.tvremote.ui.fragment.casts

import ads.AdManager
import ads.DispatchRunnable
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.SettingsItemBinding2
import app.remote.control.CaptureLambda
import app.tvremote.support.ActionDispatcher
import casts.ObservableViewModel
import remote.RemoteController
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication

class CastsFragment : Fragment() {

    lateinit var binding: SettingsItemBinding2
    private var host: RemoteController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater instead of the inflater argument.
        val mInflater = layoutInflater
        binding = SettingsItemBinding2.inflate(mInflater, container, false)
        binding.btnDpadUp = ActionDispatcher<ObservableViewModel>(this, 17).invoke()
        binding.lifecycleOwner = viewLifecycleOwner

        // Must come after inflation, because getCasts reads binding.
        getCasts()

        // One row per thing to cast: photos, videos, music, YouTube, online images, the screen
        // mirror and Google Drive files.
        with(binding) {
            layoutRoot.setOnClickListener { findNavController().navigate(R.id.photosFragment) }
            layoutAd.setOnClickListener { findNavController().navigate(R.id.videosFragment) }
            layoutExtra.setOnClickListener { findNavController().navigate(R.id.audioFragment) }
            layoutHeader.setOnClickListener { findNavController().navigate(R.id.navigation_search) }
            layoutBody.setOnClickListener { findNavController().navigate(R.id.imageOnlineFragment) }
            layoutFooter.setOnClickListener { findNavController().navigate(R.id.screenMirrorFragment) }
            layoutAction.setOnClickListener { findNavController().navigate(R.id.googleDriveFragment) }
        }

        // Each premium value is handed to CaptureLambda, including the current one delivered on
        // subscribe, and observation stops with the view.
        RemoteApplication.instance.billingManager.premiumLiveData.observe(viewLifecycleOwner) {
            CaptureLambda(this, 7).invoke(it)
        }
        return binding.root
    }

    /**
     * Shows the first loaded native ad unless the user is ad-free.
     */
    fun getCasts() {
        val adManager = AdManager.instance
        // The size check guards the index-0 read; with no manager or no loaded ads, the ad layout
        // keeps its inflated visibility.
        if (adManager != null && adManager.nativeAds.size > 0) {
            binding.layoutNativeAd.visibility = View.VISIBLE
            binding.nativeTemplateView.setNativeAd(adManager.nativeAds[0])
        }
        // Posted to the root view's message queue, so it runs on the main thread after
        // onCreateView returns rather than during it.
        binding.root.post(DispatchRunnable(this, 8))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        host = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that is not a RemoteController leaves host null rather than failing.
        if (context is RemoteController) {
            host = context
        }
    }
}
