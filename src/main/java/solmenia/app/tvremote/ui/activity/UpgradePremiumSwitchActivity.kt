/*
 * Shows a subscription offer, with a switch choosing which product is bought. Both product ids
 * come from remote config when it sets them, otherwise the built-in ones are used. The price label
 * is redrawn from BillingManager's product details whenever the switch flips or the loading state
 * changes, so it fills in once the details arrive. Continue looks up the details for the selected
 * id and starts the purchase flow. The premium observer closes the screen with RESULT_OK once a
 * purchase is seen.
 */
package solmenia.app.tvremote.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import ads.DispatchRunnable
import app.billing.BillingManager
import app.binding.ActivityUpgradePremiumSwitchBinding
import app.support.RemoteConfigManager
import app.tvremote.support.ActionDispatcher
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication

/**
 * The upgrade screen with a trial switch: on, Continue buys the trial subscription; off, the plain one. The close
 * button shows after the remote config's delay.
 */
class UpgradePremiumSwitchActivity : AppCompatActivity() {

    lateinit var binding: ActivityUpgradePremiumSwitchBinding

    private lateinit var billingManager: BillingManager

    private var trialProductId = "sub.yearly.trial"
    private var subscriptionProductId = "sub.monthly"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_upgrade_premium_switch)
        billingManager = RemoteApplication.instance.billingManager
        // Without a config instance both default ids stay and no delayed runnable is posted; an
        // empty id from config is ignored.
        RemoteConfigManager.instance?.let { config ->
            config.trialSubscriptionId?.takeIf { it.isNotEmpty() }?.let { trialProductId = it }
            config.nonTrialSubscriptionId?.takeIf { it.isNotEmpty() }?.let { subscriptionProductId = it }
            // Seconds become milliseconds, so a setting of 3 gives a 3000 ms delay.
            Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(this, 5), config.closeButtonSeconds * 1000)
        }

        binding.delayedView.setOnClickListener { ActionDispatcher<Unit>(this, 7).invoke() }
        binding.switchView.setOnCheckedChangeListener { _, _ -> showPrice() }
        binding.buttonContinue.setOnClickListener { purchase() }
        // Product details may arrive after onCreate, so the label is redrawn whenever the loading
        // state changes.
        billingManager.loadingLiveData.observe(this) { showPrice() }
        // A completed purchase closes the screen.
        billingManager.premiumLiveData.observe(this) { isPremium ->
            if (isPremium) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        showPrice()

        val eventName = "zz_open_upgrade_activity"
        // Names are cut to at most 40 characters; this 24-character name passes whole.
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, Math.min(40, eventName.length)), Bundle())
    }

    private fun selectedProductId(): String = if (binding.switchView.isChecked) trialProductId else subscriptionProductId

    /** The selected plan's price, or "..." until its details have loaded. */
    private fun showPrice() {
        val details = billingManager.productDetailsMap[selectedProductId()]
        // Takes the first offer's last pricing phase, which in Play Billing's order is the
        // recurring price after any trial or intro phase.
        val price = details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice ?: "..."
        binding.textviewPrice.text = if (binding.switchView.isChecked) {
            getString(R.string.setup_subscription_yearly_trial_price, price)
        } else {
            getString(R.string.setup_subscription_monthly_price, price)
        }
    }

    private fun purchase() {
        val details = billingManager.productDetailsMap[selectedProductId()]
        // If the details are not loaded yet or the id is unknown, this logs, shows a toast and
        // returns without starting a purchase.
        if (details == null) {
            val errorEventName = "zz_billing_skudetails_error"
            RemoteApplication.instance.firebaseAnalytics.logEvent(errorEventName.substring(0, Math.min(40, errorEventName.length)), Bundle())
            Toast.makeText(applicationContext, getString(R.string.error_starting_purchase), Toast.LENGTH_SHORT).show()
            return
        }
        billingManager.launchPurchaseFlow(this, details)
        val eventName = "zz_launch_billing_called"
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, Math.min(40, eventName.length)), Bundle())
    }
}
