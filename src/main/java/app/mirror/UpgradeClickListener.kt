/*
 * Handles taps on the upgrade screen, with action selecting the button. Action 0 buys the one-time
 * product, 1 closes the screen with RESULT_OK, 2 starts the trial for productId, and any other
 * value buys secondaryProductId. Purchase actions log an analytics event first and fall back to a
 * fixed product id when the chosen id is not in BillingManager.subscriptionProductIds.
 */
package app.mirror

import android.os.Build
import android.os.Bundle
import android.view.View
import solmenia.app.tvremote.application.RemoteApplication
import app.billing.BillingManager
import util.StringHelper
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.UpgradePremiumActivity

class UpgradeClickListener(
    private val activity: UpgradePremiumActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = this.activity
        when (action) {
            0 -> {
                val bundle = Bundle()
                val eventName = StringHelper.truncate(40, 22, 0, "zz_tap_upgrade_onetime", "substring(...)")
                val params = bundle
                val analytics = RemoteApplication.instance.firebaseAnalytics
                analytics.logEvent(eventName, params)
                activity.purchase("onetime")
            }
            1 -> {
                // -1 is Activity.RESULT_OK. The exit animation is applied only below API 34.
                activity.setResult(-1)
                activity.finish()
                if (Build.VERSION.SDK_INT < 34) {
                    activity.overridePendingTransition(R.anim.activity_out_from_top, R.anim.activity_out_from_bottom)
                }
            }
            2 -> {
                val productId = activity.productId
                // The event depends only on this substring. For example, productId sub.yearly.x
                // logs the yearly trial event, and any id without yearly logs the weekly one.
                if (productId.contains("yearly")) {
                    val bundle = Bundle()
                    val eventName = StringHelper.truncate(40, 25, 0, "zz_tap_start_yearly_trial", "substring(...)")
                    val params = bundle
                    val analytics = RemoteApplication.instance.firebaseAnalytics
                    analytics.logEvent(eventName, params)
                } else {
                    val bundle = Bundle()
                    val eventName = StringHelper.truncate(40, 25, 0, "zz_tap_start_weekly_trial", "substring(...)")
                    val params = bundle
                    val analytics = RemoteApplication.instance.firebaseAnalytics
                    analytics.logEvent(eventName, params)
                }
                val subIds = BillingManager.subscriptionProductIds
                // For example, a productId of sub.yearly.x that is not in the list leads to a
                // purchase of sub.yearly.trial instead.
                if (subIds.contains(productId)) {
                    activity.purchase(productId)
                } else {
                    activity.purchase("sub.yearly.trial")
                }
            }
            else -> {
                val productId = activity.productId
                val secondaryProductId = activity.secondaryProductId
                // The event is chosen by whether productId contains monthly. The purchase below
                // uses secondaryProductId and falls back to sub.monthly when that id is not in the
                // subscription list.
                if (productId.contains("monthly")) {
                    val bundle = Bundle()
                    val eventName = StringHelper.truncate(40, 22, 0, "zz_tap_upgrade_monthly", "substring(...)")
                    val params = bundle
                    val analytics = RemoteApplication.instance.firebaseAnalytics
                    analytics.logEvent(eventName, params)
                } else {
                    val bundle = Bundle()
                    val eventName = StringHelper.truncate(40, 21, 0, "zz_tap_upgrade_yearly", "substring(...)")
                    val params = bundle
                    val analytics = RemoteApplication.instance.firebaseAnalytics
                    analytics.logEvent(eventName, params)
                }
                val subIds = BillingManager.subscriptionProductIds
                if (subIds.contains(secondaryProductId)) {
                    activity.purchase(secondaryProductId)
                } else {
                    activity.purchase("sub.monthly")
                }
            }
        }
    }
}
