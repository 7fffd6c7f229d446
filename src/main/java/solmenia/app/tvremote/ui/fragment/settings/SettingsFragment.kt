/*
 * Builds the settings screen by inflating a data-bound layout tied to a SettingsViewModel and
 * sending each row's tap to the host activity through RemoteController. onAttach must run before
 * any handler fires, because every handler uses the listener cast there. Premium status flows from
 * the billing manager's LiveData into viewModel.isPremium, with a toast only when a known value
 * changes to premium. The notification and casting flags are read again on each resume, so changes
 * made elsewhere show when the user comes back.
 */
package solmenia.app.tvremote.ui.fragment.settings

import ads.GoogleMobileAdsConsentManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.billing.BillingManager
import app.binding.SettingsItemBinding
import app.cast.listeners.CastManager
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import remote.RemoteController
import settings.SettingsViewModel
import app.support.ActivityState

class SettingsFragment: Fragment() {

    val viewModel: SettingsViewModel by viewModels()

    private lateinit var listener: RemoteController
    private lateinit var binding: SettingsItemBinding
    private lateinit var billingClientLifecycle: BillingManager
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is unchecked, so a host that does not implement RemoteController throws
        // ClassCastException at attach time.
        listener = context as RemoteController
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsItemBinding.inflate(inflater, container, false).apply {
            this.viewModel = this@SettingsFragment.viewModel
            // Binding to the view lifecycle stops LiveData-driven layout updates once the view is
            // destroyed, even while the fragment itself lives on.
            lifecycleOwner = viewLifecycleOwner
        }
        
        billingClientLifecycle = RemoteApplication.instance.billingManager
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireContext())

        // This is read once per view creation and not observed, so a consent change made while the
        // screen is open is not reflected until the view is rebuilt.
        viewModel.canRequestAds.value = googleMobileAdsConsentManager.isPrivacyOptionsRequired
        // The listener fires on every checked-state change, including ones set from code, and each
        // change starts or stops the cast service.
        binding.toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                listener.startCastService(null)
            } else {
                listener.stopCastService(null)
            }
        }
        binding.rateApp.setOnClickListener {
            listener.rateTheApp(this)
        }
        binding.sendFeedback.setOnClickListener {
            listener.sendMail(this, getString(R.string.feedback))
        }
        binding.shareWithFriends.setOnClickListener {
            listener.shareWithFriends(this)
        }
        binding.requestAFeature.setOnClickListener {
            listener.sendMail(this, getString(R.string.request_feature))
        }
        binding.privacyPolicy.setOnClickListener {
            listener.openUrlWithBrowser(this, getString(R.string.url_privacy))
        }
        binding.termsOfService.setOnClickListener {
            listener.openUrlWithBrowser(this, getString(R.string.url_policy))
        }
        binding.upgradePlan.setOnClickListener {
            listener.showIntermediateWelcomeScreen(this)
        }

        // LiveData hands a new observer its current value at once, so this lambda runs right away
        // if billing already has a value.
        billingClientLifecycle.premiumLiveData.observe(viewLifecycleOwner, { isPremium ->

            viewModel.isPremium.value?.let {
                if (it != isPremium) {
                    viewModel.isPremium.value = isPremium

                    // Only a change to premium is announced; a change from true to false updates
                    // silently.
                    if (isPremium) {
                        Toast.makeText(requireContext(),
                                getString(R.string.app_premium_activated),
                                Toast.LENGTH_LONG).show()
                    }
                } else {
                    viewModel.isPremium.value = isPremium
                }
            } ?: run {
                viewModel.isPremium.value = isPremium
            }
        })

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The !! throws if ActivityState.getInstance() returns null.
        viewModel.canReceiveNotifications.value = ActivityState.getInstance()!!.canReceiveNotifications()
        viewModel.isCastingEnabled.value = CastManager.isCastingEnabled()
    }
}
