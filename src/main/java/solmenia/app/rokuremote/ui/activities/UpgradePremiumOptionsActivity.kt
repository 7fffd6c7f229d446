package solmenia.app.rokuremote.ui.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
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
import remote.roku.app.databinding.UpgradePremiumOptionsBinding
import remote.roku.app.events.PremiumChangedEvent
import remote.roku.app.ui.activities.LifetimeClickListener
import remote.roku.app.ui.activities.MonthlyClickListener
import remote.roku.app.ui.activities.OptionsLayoutListener
import remote.roku.app.ui.activities.OptionsPurchaseStateObserver
import remote.roku.app.ui.activities.OptionsSkuDetailsObserver
import remote.roku.app.ui.activities.RestoreOptionClickListener
import remote.roku.app.ui.activities.SubscribeOptionClickListener
import remote.roku.app.ui.activities.TrialClickListener

/**
 * Offers lifetime, monthly and trial plans. Unlike UpgradePremiumActivity, it extends
 * AppCompatActivity rather than BaseBillingActivity.
 */
class UpgradePremiumOptionsActivity : AppCompatActivity() {

    private lateinit var binding: UpgradePremiumOptionsBinding

    /**
     * Starts as "onetime", the same key updatePrices uses for the lifetime price.
     */
    var selectedPlan = "onetime"

    private lateinit var billingClientLifecycle: BillingClientLifecycle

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

        billingClientLifecycle = (application as RokuApplication).billingClientLifecycle

        // Requires PremiumState.current to be set; `!!` throws if it is null.
        binding.layoutSubscribe.visibility = if (PremiumState.current!!.isPremium) View.GONE else View.VISIBLE

        // The info text always matches the subscribe area's visibility, here and in onEvent.
        binding.textviewSubscriptionInfo.visibility = if (PremiumState.current!!.isPremium) View.GONE else View.VISIBLE

        binding.layoutContent.viewTreeObserver.addOnGlobalLayoutListener(OptionsLayoutListener(this))

        // "..." remains for any SKU the map does not contain.
        binding.textviewPriceLifetime.text = "..."
        binding.textviewPriceMonthly.text = getString(R.string.setup_subscription_monthly_price, "...")
        binding.textviewPriceTrial.text = getString(R.string.setup_subscription_yearly_trial_price, "...")

        updatePrices(billingClientLifecycle.skuDetailsMap)


        binding.buttonSubscribe.setOnClickListener(SubscribeOptionClickListener(this))

        binding.buttonLifetime.setOnClickListener(LifetimeClickListener(this))
        binding.buttonMonthly.setOnClickListener(MonthlyClickListener(this))
        binding.buttonTrial.setOnClickListener(TrialClickListener(this))
        binding.buttonRestore.setOnClickListener(RestoreOptionClickListener(this))

        billingClientLifecycle.isLoading.observe(this, OptionsSkuDetailsObserver(this))

        billingClientLifecycle.hasPurchases.observe(this, OptionsPurchaseStateObserver(this))

        // Only the button's action finishes the activity. Cancelling just dismisses the dialog.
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
        // The 40-character cap matches Firebase's event-name limit. This 24-character name is
        // unchanged.
        RokuApplication.instance.firebaseAnalytics.logEvent(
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

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop. Events sent while stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PremiumChangedEvent) { // Update UI when premium has changed.
        binding.layoutSubscribe.visibility = if (PremiumState.current!!.isPremium) View.GONE else View.VISIBLE
        binding.textviewSubscriptionInfo.visibility = if (PremiumState.current!!.isPremium) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        try {
            // Purchase state is refreshed on every resume. Exceptions are printed and swallowed.
            billingClientLifecycle.queryPurchasesAsync(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        RokuApplication.instance.inBackground = false
    }

    fun updatePrices(listSkuDetails: Map<String, SkuDetails>) {
        // Only the three known keys update views. An empty map keeps the placeholders.
        listSkuDetails.forEach { (sku, details) ->
            when (sku) {
                "onetime" -> {
                    //main in-app
                    binding.textviewPriceLifetime.text = details.a()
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
    }
}
