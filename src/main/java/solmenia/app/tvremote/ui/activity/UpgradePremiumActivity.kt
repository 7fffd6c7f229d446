package solmenia.app.tvremote.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import ads.DispatchRunnable
import app.billing.BillingManager
import app.binding.ActivityUpgradePremiumBinding
import app.mirror.UpgradeClickListener
import app.support.AppDialogs
import app.support.RemoteConfigManager
import app.tvremote.support.ActionDispatcher
import com.android.billingclient.api.ProductDetails
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication

/**
 * Shows prices and purchase buttons for the "onetime", "sub.monthly" and "sub.yearly.trial" products,
 * and hides the subscribe area once BillingManager reports premium.
 */
class UpgradePremiumActivity : AppCompatActivity() {

    lateinit var binding: ActivityUpgradePremiumBinding

    private lateinit var billingClientLifecycle: BillingManager

    /** The trial's product: the remote config's trial subscription, else the yearly trial. */
    var productId: String = "sub.yearly.trial"

    /** The plain subscription's product: the remote config's non-trial subscription, else the monthly one. */
    var secondaryProductId: String = "sub.monthly"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /***** Fullscreen */
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Window features must be requested before content is set, so this stays ahead of
        // setContentView.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        /***** END */

        binding = DataBindingUtil.setContentView(this@UpgradePremiumActivity, R.layout.activity_upgrade_premium)

        billingClientLifecycle = RemoteApplication.instance.billingManager
        RemoteConfigManager.instance?.let { config ->
            config.trialSubscriptionId?.takeIf { it.isNotEmpty() }?.let { productId = it }
            config.nonTrialSubscriptionId?.takeIf { it.isNotEmpty() }?.let { secondaryProductId = it }
            // The close button shows only after the configured delay.
            Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(this, 3), config.closeButtonSeconds * 1000)
        }

        // Placeholders stay visible for any SKU that is missing from the map or not loaded yet.
        binding.textviewPriceOnetime.text = "..."
        binding.textviewPriceMonthly.text = getString(R.string.setup_subscription_monthly_price, "...")
        binding.textviewPriceTrial.text = getString(R.string.setup_subscription_yearly_trial_price, "...")

        // Fills in whatever details are already cached. Later updates come through the observers
        // below.
        updatePrices(billingClientLifecycle.productDetailsMap)

        binding.buttonPurchase.setOnClickListener(UpgradeClickListener(this, 0))
        binding.delayedView.setOnClickListener(UpgradeClickListener(this, 1))
        binding.buttonTrial.setOnClickListener(UpgradeClickListener(this, 2))
        binding.buttonSubscribe.setOnClickListener(UpgradeClickListener(this, 3))

        // Prices are shown again whenever the product details have loaded.
        billingClientLifecycle.loadingLiveData.observe(this) { updatePrices(billingClientLifecycle.productDetailsMap) }

        // Update UI when premium has changed.
        billingClientLifecycle.premiumLiveData.observe(this) { isPremium ->
            binding.layoutSubscribe.visibility = if (isPremium) View.GONE else View.VISIBLE
        }

        // Cancelling the dialog only closes it. Only the button's action finishes the activity.
        if (billingClientLifecycle.setupFailed) {
            // When the billing service connection fails, show an alert dialog to notify the user.
            val message = getString(R.string.account_setup_error)
            val rejectButton = getString(R.string.ok)
            AppDialogs.showAlertDialog(this, null, message, rejectButton, false, ActionDispatcher(this, 5))
        }

        // Event names are cut to 40 characters before logging.
        val eventName = "zz_open_upgrade_activity"
        // Firebase event names are capped at 40 characters. This 24-character name is passed
        // unchanged.
        RemoteApplication.instance.firebaseAnalytics.logEvent(
            eventName.substring(0, Math.min(40, eventName.length)),
            Bundle()
        )
    }

    /**
     * Back never closes this screen, so the dialog's button is the only exit shown here.
     */
    override fun onBackPressed() {
        // No action
    }

    override fun onResume() {
        super.onResume()
        try {
            // Purchases are re-queried on every resume. A thrown exception is only printed, so
            // resume still completes.
            billingClientLifecycle.queryPurchases(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun updatePrices(listSkuDetails: Map<String, ProductDetails>) {
        // Keys other than the three SKUs are ignored. An empty map changes nothing.
        listSkuDetails.forEach { (sku, details) ->
            when (sku) {
                "onetime" -> {
                    //main in-app
                    binding.textviewPriceOnetime.text = formattedPrice(details)
                }
                "sub.monthly" -> {
                    binding.textviewPriceMonthly.text =
                        getString(R.string.setup_subscription_monthly_price, formattedPrice(details))
                }
                "sub.yearly.trial" -> {
                    binding.textviewPriceTrial.text =
                        getString(R.string.setup_subscription_yearly_trial_price, formattedPrice(details))
                }
            }
        }
    }

    /** Starts the purchase of the product through BillingManager, or says the product is unavailable. */
    fun purchase(sku: String) {
        val upgradeActivity = this
        // An unknown product, or details not loaded yet, gives null and takes the early return.
        val skuDetails = upgradeActivity.billingClientLifecycle.productDetailsMap.get(sku)
        if (skuDetails == null) {
            // "zz_billing_skudetails_error" is 27 characters, so no truncation happens.
            val errorEventName = "zz_billing_skudetails_error"
            RemoteApplication.instance.firebaseAnalytics.logEvent(
                errorEventName.substring(0, Math.min(40, errorEventName.length)),
                Bundle()
            )
            Toast.makeText(upgradeActivity.applicationContext, upgradeActivity.getString(R.string.error_google_billing_unavailable), Toast.LENGTH_SHORT).show()
            return
        }

        upgradeActivity.billingClientLifecycle.launchPurchaseFlow(upgradeActivity, skuDetails)

        // Logged once launchBillingFlow returns, whether or not a purchase then completes.
        val eventName = "zz_launch_billing_called"
        RemoteApplication.instance.firebaseAnalytics.logEvent(
            eventName.substring(0, Math.min(40, eventName.length)),
            Bundle()
        )
    }

    /** The price a product shows: the one-time price, else the subscription's last (full) price phase. */
    private fun formattedPrice(details: ProductDetails): String? =
        details.oneTimePurchaseOfferDetails?.formattedPrice
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice

    companion object {
        const val NO_FLAGS = 0
    }
}
