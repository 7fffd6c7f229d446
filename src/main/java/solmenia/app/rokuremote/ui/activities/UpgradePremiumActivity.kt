package solmenia.app.rokuremote.ui.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.android.billingclient.api.SkuDetails
import solmenia.app.rokuremote.R
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.billing.BillingClientLifecycle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import remote.roku.app.common.DialogUtils
import remote.roku.app.common.PremiumState
import remote.roku.app.databinding.UpgradePremiumBinding
import remote.roku.app.events.PremiumChangedEvent
import remote.roku.app.ui.activities.BaseBillingActivity
import remote.roku.app.ui.activities.GlobalLayoutListener
import remote.roku.app.ui.activities.ManageClickListener
import remote.roku.app.ui.activities.PurchaseClickListener
import remote.roku.app.ui.activities.PurchaseStateObserver
import remote.roku.app.ui.activities.RestoreClickListener
import remote.roku.app.ui.activities.SkuDetailsObserver
import remote.roku.app.ui.activities.SubscribeClickListener

/**
 * Shows prices and purchase buttons for the "onetime", "sub.monthly" and "sub.yearly.trial" SKUs,
 * and hides the subscribe area once PremiumState reports premium.
 */
class UpgradePremiumActivity : BaseBillingActivity() {

    private lateinit var binding: UpgradePremiumBinding

    private lateinit var billingClientLifecycle: BillingClientLifecycle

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

        billingClientLifecycle = (application as RokuApplication).billingClientLifecycle

        // PremiumState.current must already be set when this screen opens; `!!` throws otherwise.
        binding.layoutSubscribe.visibility = if (PremiumState.current!!.isPremium) View.GONE else View.VISIBLE

        binding.layoutContent.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))

        // Placeholders stay visible for any SKU that is missing from the map or not loaded yet.
        binding.textviewPriceOnetime.text = "..."
        binding.textviewPriceMonthly.text = getString(R.string.setup_subscription_monthly_price, "...")
        binding.textviewPriceTrial.text = getString(R.string.setup_subscription_yearly_trial_price, "...")

        // Fills in whatever details are already cached. Later updates come through the observers
        // below.
        updatePrices(billingClientLifecycle.skuDetailsMap)

        binding.buttonSubscribe.setOnClickListener(SubscribeClickListener(this))

        binding.buttonPurchase.setOnClickListener(PurchaseClickListener(this))
        binding.buttonRestore.setOnClickListener(RestoreClickListener(this))
        binding.buttonManage.setOnClickListener(ManageClickListener(this))

        billingClientLifecycle.isLoading.observe(this, SkuDetailsObserver(this))

        billingClientLifecycle.hasPurchases.observe(this, PurchaseStateObserver(this))

        // Cancelling the dialog only closes it. Only the button's action finishes the activity.
        if (billingClientLifecycle.setupFailed) {
            // When the billing service connection fails, show an alert dialog to notify the user.
            val message = getString(R.string.account_setup_error)
            val rejectButton = getString(R.string.ok)
            AlertDialog.Builder(this).apply {
                setTitle(null)
                setMessage(message)
                setCancelable(true)
                setPositiveButton(rejectButton, DialogUtils.DialogClickListener { finish() })
            }.create().show()
        }

        // Event names are cut to 40 characters before logging.
        val eventName = "zz_open_upgrade_activity"
        // Firebase event names are capped at 40 characters. This 24-character name is passed
        // unchanged.
        RokuApplication.instance.firebaseAnalytics.logEvent(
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

    override fun onStart() {
        super.onStart()
        // Registered only while started, so events sent while stopped are missed. onCreate sets
        // the initial visibility for that reason.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PremiumChangedEvent) { // Update UI when premium has changed.
        binding.layoutSubscribe.visibility = if (PremiumState.current!!.isPremium) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        try {
            // Purchases are re-queried on every resume. A thrown exception is only printed, so
            // resume still completes.
            billingClientLifecycle.queryPurchasesAsync(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        RokuApplication.instance.inBackground = false
    }

    fun updatePrices(listSkuDetails: Map<String, SkuDetails>) {
        // Keys other than the three SKUs are ignored. An empty map changes nothing.
        listSkuDetails.forEach { (sku, details) ->
            when (sku) {
                "onetime" -> {
                    //main in-app
                    binding.textviewPriceOnetime.text = details.a()
                }
                "sub.monthly" -> {
                    binding.textviewPriceMonthly.text =
                        getString(R.string.setup_subscription_monthly_price, details.a())
                }
                "sub.yearly.trial" -> {
                    binding.textviewPriceTrial.text =
                        getString(R.string.setup_subscription_yearly_trial_price, details.a())
                }
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0

        @JvmStatic
        fun launchPurchase(upgradeActivity: UpgradePremiumActivity, sku: String) {
            // An unknown SKU, or details not loaded yet, gives null and takes the early return.
            val skuDetails = upgradeActivity.billingClientLifecycle!!.skuDetailsMap.get(sku)
            if (skuDetails == null) {
                // "zz_billing_skudetails_error" is 27 characters, so no truncation happens.
                val errorEventName = "zz_billing_skudetails_error"
                RokuApplication.instance.firebaseAnalytics.logEvent(
                    errorEventName.substring(0, Math.min(40, errorEventName.length)),
                    Bundle()
                )
                Toast.makeText(upgradeActivity.applicationContext, upgradeActivity.getString(R.string.error_google_billing_unavailable), Toast.LENGTH_SHORT).show()
                return
            }

            upgradeActivity.billingClientLifecycle!!.launchBillingFlow(upgradeActivity, skuDetails)

            // Logged once launchBillingFlow returns, whether or not a purchase then completes.
            val eventName = "zz_launch_billing_called"
            RokuApplication.instance.firebaseAnalytics.logEvent(
                eventName.substring(0, Math.min(40, eventName.length)),
                Bundle()
            )
        }
    }
}
