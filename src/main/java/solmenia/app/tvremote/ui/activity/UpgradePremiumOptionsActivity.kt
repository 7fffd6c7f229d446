package solmenia.app.tvremote.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import ads.DispatchRunnable
import app.billing.BillingManager
import app.binding.ActivityUpgradePremiumOptionsBinding
import app.mirror.UpgradeClickListener2
import app.mirror.UpgradeResultCallback
import app.support.AppDialogs
import app.support.RemoteConfigManager
import app.tvremote.support.ActionDispatcher
import com.android.billingclient.api.ProductDetails
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication

/**
 * Offers lifetime, subscription and trial plans: a tap selects a plan and Continue buys it.
 */
class UpgradePremiumOptionsActivity : AppCompatActivity() {

    lateinit var binding: ActivityUpgradePremiumOptionsBinding

    /**
     * Starts as "onetime", the same key updatePrices uses for the lifetime price.
     */
    var selectedPlan = "onetime"

    lateinit var billingClientLifecycle: BillingManager

    /** The subscription plan: the remote config's non-trial subscription, else the monthly one. */
    var subscriptionProductId: String = "sub.monthly"

    /** The trial plan: the remote config's trial subscription, else the yearly trial. */
    var yearlyProductId: String = "sub.yearly.trial"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /***** Fullscreen */
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Window features must be requested before setContentView, or Android throws.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        /***** END */

        binding = DataBindingUtil.setContentView(this@UpgradePremiumOptionsActivity, R.layout.activity_upgrade_premium_options)

        billingClientLifecycle = RemoteApplication.instance.billingManager
        RemoteConfigManager.instance?.let { config ->
            config.nonTrialSubscriptionId?.takeIf { it.isNotEmpty() }?.let { subscriptionProductId = it }
            config.trialSubscriptionId?.takeIf { it.isNotEmpty() }?.let { yearlyProductId = it }
            // The close button shows only after the configured delay.
            Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(this, 4), config.closeButtonSeconds * 1000)
        }

        // "..." remains for any product the map does not contain.
        binding.btnOnetime.text = "..."
        binding.btnSubscription.text = getString(R.string.setup_subscription_monthly_price, "...")
        binding.btnTrial.text = getString(R.string.setup_subscription_yearly_trial_price, "...")

        updatePrices(billingClientLifecycle.productDetailsMap)

        // A tap on a plan's card or its price selects the plan; Continue buys the selected one.
        binding.layoutSubscription.setOnClickListener(UpgradeClickListener2(this, 0))
        binding.btnSubscription.setOnClickListener(UpgradeClickListener2(this, 0))
        binding.layoutOnetime.setOnClickListener(UpgradeClickListener2(this, 1))
        binding.btnOnetime.setOnClickListener(UpgradeClickListener2(this, 1))
        binding.btnContinue.setOnClickListener(UpgradeClickListener2(this, 2))
        binding.delayedView.setOnClickListener(UpgradeClickListener2(this, 3))
        binding.layoutTrial.setOnClickListener(UpgradeClickListener2(this, 4))
        binding.btnTrial.setOnClickListener(UpgradeClickListener2(this, 4))

        billingClientLifecycle.loadingLiveData.observe(this) { UpgradeResultCallback(this, 0).invoke(it) }

        billingClientLifecycle.premiumLiveData.observe(this) { UpgradeResultCallback(this, 1).invoke(it) }

        // Only the button's action finishes the activity. Cancelling just dismisses the dialog.
        if (billingClientLifecycle.setupFailed) {
            // When the billing service connection fails, show an alert dialog to notify the user.
            val message = getString(R.string.account_setup_error)
            val rejectButton = getString(R.string.ok)
            AppDialogs.showAlertDialog(this, null, message, rejectButton, false, ActionDispatcher(this, 6))
        }

        // Event names are cut to 40 characters before logging.
        val eventName = "zz_open_upgrade_activity"
        // The 40-character cap matches Firebase's event-name limit. This 24-character name is
        // unchanged.
        RemoteApplication.instance.firebaseAnalytics.logEvent(
            eventName.substring(0, Math.min(40, eventName.length)),
            Bundle()
        )
    }

    /**
     * Back never leaves this screen.
     */
    override fun onBackPressed() {
        // No action
    }

    override fun onResume() {
        super.onResume()
        try {
            // Purchase state is refreshed on every resume. Exceptions are printed and swallowed.
            billingClientLifecycle.queryPurchases(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun updatePrices(listSkuDetails: Map<String, ProductDetails>) {
        // Only the three plans' keys update views. An empty map keeps the placeholders.
        listSkuDetails.forEach { (sku, details) ->
            when (sku) {
                "onetime" -> {
                    //main in-app
                    binding.btnOnetime.text = formattedPrice(details)
                }
                subscriptionProductId -> {
                    binding.btnSubscription.text =
                        getString(R.string.setup_subscription_monthly_price, formattedPrice(details))
                }
                yearlyProductId -> {
                    binding.btnTrial.text =
                        getString(R.string.setup_subscription_yearly_trial_price, formattedPrice(details))
                }
            }
        }
    }

    /** The price a product shows: the one-time price, else the subscription's last (full) price phase. */
    private fun formattedPrice(details: ProductDetails): String? =
        details.oneTimePurchaseOfferDetails?.formattedPrice
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice

    companion object {
        const val NO_FLAGS = 0
    }
}
