/*
 * Builds the settings screen, bound to SettingsViewModel, and wires each button to a listener
 * object that holds this fragment. It takes the billing client lifecycle from the application
 * singleton and observes its purchase update event for as long as the view lives. Each time the
 * fragment resumes, it asks the view model to refresh.
 */
package solmenia.app.rokuremote.ui.fragments.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.billing.BillingClientLifecycle
import solmenia.app.core.databinding.FragmentSettingsBinding
import solmenia.app.core.host.FragmentHost
import solmenia.app.core.ui.fragments.settings.SettingsCheckedChangeListener
import solmenia.app.core.ui.fragments.settings.SettingsContactClickListener
import solmenia.app.core.ui.fragments.settings.SettingsFeedbackClickListener
import solmenia.app.core.ui.fragments.settings.SettingsHelpClickListener
import solmenia.app.core.ui.fragments.settings.SettingsPurchaseClickListener
import solmenia.app.core.ui.fragments.settings.SettingsPurchasesObserver
import solmenia.app.core.ui.fragments.settings.SettingsRateClickListener
import solmenia.app.core.ui.fragments.settings.SettingsRestoreClickListener
import solmenia.app.core.ui.fragments.settings.SettingsShareClickListener
import solmenia.app.core.ui.fragments.settings.SettingsUpgradeClickListener
import solmenia.app.core.ui.fragments.settings.SettingsViewModel

class SettingsFragment : Fragment() {

	companion object {
		const val DEFAULT_STATE = 0
	}

	/**
	 * Public, so the listener and observer objects handed this fragment can reach it.
	 */
	val viewModel: SettingsViewModel by lazy {
		ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SettingsViewModel::class.java)
	}

	private lateinit var binding: FragmentSettingsBinding
	private lateinit var host: FragmentHost
	private lateinit var billingClientLifecycle: BillingClientLifecycle

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Throws ClassCastException if the hosting context does not implement FragmentHost.
		host = context as FragmentHost
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = FragmentSettingsBinding.inflate(inflater, container, false)
		binding.viewModel = viewModel
		binding.lifecycleOwner = this.viewLifecycleOwner

		val application = RokuApplication.getInstance()
		// Fetched again for each new view; it must be set before purchaseUpdateEvent is observed
		// below.
		billingClientLifecycle = application.getBillingClientLifecycle()

		// Passed as a single shared object rather than a new instance, so this listener holds no
		// reference to the fragment.
		binding.notificationSwitch.setOnCheckedChangeListener(SettingsCheckedChangeListener)
		binding.contactButton.setOnClickListener(SettingsContactClickListener(this))
		binding.shareButton.setOnClickListener(SettingsShareClickListener(this))
		binding.feedbackButton.setOnClickListener(SettingsFeedbackClickListener(this))
		binding.upgradeButton.setOnClickListener(SettingsUpgradeClickListener(this))
		binding.restoreButton.setOnClickListener(SettingsRestoreClickListener(this))
		binding.purchaseButton.setOnClickListener(SettingsPurchaseClickListener(this))
		binding.helpButton.setOnClickListener(SettingsHelpClickListener(this))
		binding.rateButton.setOnClickListener(SettingsRateClickListener(this))

		// Tied to viewLifecycleOwner, so each view's observer is removed when that view is
		// destroyed; observers do not pile up when the view is recreated.
		billingClientLifecycle.purchaseUpdateEvent.observe(viewLifecycleOwner, SettingsPurchasesObserver(this))

		return binding.root
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, including the return from any screen the buttons open, so shown
		// values are reloaded each time.
		viewModel.refresh()
	}

}
