package solmenia.app.rokuremote.ui.fragments.casts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.billing.BillingClientLifecycle
import roku.remote.core.ads.AdConfig
import roku.remote.core.ads.AdManager
import roku.remote.core.callbacks.FragmentHost
import roku.remote.core.databinding.CastsBinding
import roku.remote.core.ui.fragments.casts.CastsButtonListener1
import roku.remote.core.ui.fragments.casts.CastsButtonListener2
import roku.remote.core.ui.fragments.casts.CastsButtonListener3
import roku.remote.core.ui.fragments.casts.CastsButtonListener4
import roku.remote.core.ui.fragments.casts.CastsButtonListener5
import roku.remote.core.ui.fragments.casts.CastsButtonListener6
import roku.remote.core.ui.fragments.casts.CastsButtonListener7
import roku.remote.core.ui.fragments.casts.CastsObserver

class CastsFragment : Fragment() {

    private lateinit var binding: CastsBinding
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    private var host: FragmentHost? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mInflater = layoutInflater
        binding = CastsBinding.inflate(mInflater, container, false)
        billingClientLifecycle = RokuApplication.getInstance().billingClientLifecycle

        // Show the first loaded native ad unless the user is premium
        if (AdConfig.isPremium.value != true) {
            // A null isPremium value counts as not premium, so ads show until it is known.
            // AdManager must already exist here, because `!!` throws otherwise.
            AdManager.getInstance()!!.let { adManager ->
                if (adManager.nativeAds.size > 0) {
                    binding.layoutNativeAd.visibility = View.VISIBLE
                    // Only the first loaded ad is used. With an empty list the ad layout keeps its
                    // inflated visibility.
                    binding.nativeTemplateView.setNativeAd(adManager.nativeAds[0])
                }
            }
        }

        with(binding) {
            photosButton.setOnClickListener(CastsButtonListener1(this@CastsFragment))
            videosButton.setOnClickListener(CastsButtonListener2(this@CastsFragment))
            musicButton.setOnClickListener(CastsButtonListener3(this@CastsFragment))
            youtubeButton.setOnClickListener(CastsButtonListener4(this@CastsFragment))
            webButton.setOnClickListener(CastsButtonListener5(this@CastsFragment))
            mirrorButton.setOnClickListener(CastsButtonListener6(this@CastsFragment))
            filesButton.setOnClickListener(CastsButtonListener7(this@CastsFragment))
        }

        // Bound to viewLifecycleOwner, so the observer is removed with the view and a recreated
        // view adds a fresh one instead of a duplicate.
        billingClientLifecycle.hasPurchases.observe(viewLifecycleOwner, CastsObserver(this))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        host = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that is not a FragmentHost leaves host null rather than failing.
        if (context is FragmentHost) {
            host = context
        }
    }
}
