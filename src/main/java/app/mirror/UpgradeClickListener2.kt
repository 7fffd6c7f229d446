/*
 * Handles taps on the premium upgrade screen, with one listener per control chosen by actionId.
 * Action 0, action 1 and any id outside 0–3 each restyle the three plan cards so that one is
 * purple_200 and the rest are black. Each of them also logs an analytics event and writes a plan
 * key into activity.selectedPlan. Action 2 reads that key, looks up product details in the
 * activity's billingClientLifecycle and starts the purchase, so a selection tap should come first
 * or whatever selectedPlan already holds is used. Action 3 closes the screen with RESULT_OK.
 */
package app.mirror

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import solmenia.app.tvremote.application.RemoteApplication
import app.billing.BillingManager
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.UpgradePremiumOptionsActivity

/**
 * The activity is held for the listener's whole lifetime, and actionId is fixed at construction,
 * so each on-screen control needs its own instance.
 */
class UpgradeClickListener2(
    val activity: UpgradePremiumOptionsActivity,
    val actionId: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Dispatch depends only on actionId; the clicked view v is never read, so it may be null.
        when (actionId) {
            0 -> {
                // Select the subscription plan
                val yearly = activity.subscriptionProductId
                // The binding is cached in a local here; the other branches read activity.binding
                // each time, with the same effect.
                val binding = activity.binding
                // Only the subscription card gets the highlight background; the other two are
                // reset so an earlier selection is cleared.
                binding.layoutTrial.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular)
                binding.layoutSubscription.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular_highlight)
                binding.layoutOnetime.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular)
                binding.imgCheckTrial.setImageResource(R.drawable.img_check_selected)
                binding.imgCheckSubscription.setImageResource(R.drawable.img_check_not)
                binding.imgCheckOnetime.setImageResource(R.drawable.img_check_selected)
                // SRC_IN recolors the icon's opaque pixels with the given color and keeps its
                // shape: purple_200 for the chosen plan, black for the others.
                binding.imgCheckTrial.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.black
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.imgCheckSubscription.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        R.color.purple_200
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.imgCheckOnetime.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.black
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.tvTrialTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.black))
                binding.tvSubscriptionTitle.setTextColor(ContextCompat.getColor(activity, R.color.purple_200))
                binding.tvOnetimeTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.black))
                // This restores the plain continue label, undoing the trial label that the last
                // branch may have set.
                binding.btnContinue.setText(activity.getString(R.string.continue_str))

                // The event is picked by a substring test: an id containing "monthly" logs
                // zz_tap_select_monthly (21 characters, so the cut leaves it whole), and any other
                // id logs zz_tap_select_yearly.
                if (activity.yearlyProductId.contains("monthly")) {
                    val analyticsBundleMonthly = Bundle()
                    // Event names are truncated to 40 characters
                    val eventMonthly = "zz_tap_select_monthly"
                    // The bundle is empty, so the event carries no parameters.
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        eventMonthly.substring(0, minOf(eventMonthly.length, 40)), analyticsBundleMonthly
                    )

                } else {
                    val analyticsBundleMonthly = Bundle()
                    val eventYearly = "zz_tap_select_yearly"
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        eventYearly.substring(0, minOf(eventYearly.length, 40)), analyticsBundleMonthly
                    )

                }
                // If the id isn't one of BillingManager.subscriptionProductIds, the fixed key
                // "sub.monthly" is stored instead, and action 2 then looks up that key in
                // productDetailsMap.
                activity.selectedPlan =
                    if (!BillingManager.subscriptionProductIds.contains(yearly)) "sub.monthly" else yearly
            }
            1 -> {
                // Select the one-time purchase
                activity.binding.layoutTrial.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular)
                activity.binding.layoutSubscription.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular)
                // This is the same restyling as action 0, but with the one-time card highlighted.
                activity.binding.layoutOnetime.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular_highlight)
                activity.binding.imgCheckTrial.setImageResource(R.drawable.img_check_selected)
                activity.binding.imgCheckSubscription.setImageResource(R.drawable.img_check_selected)
                activity.binding.imgCheckOnetime.setImageResource(R.drawable.img_check_not)
                activity.binding.imgCheckTrial.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.black
                    ), PorterDuff.Mode.SRC_IN
                )
                activity.binding.imgCheckSubscription.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.black
                    ), PorterDuff.Mode.SRC_IN
                )
                activity.binding.imgCheckOnetime.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        R.color.purple_200
                    ), PorterDuff.Mode.SRC_IN
                )
                activity.binding.tvTrialTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.black))
                activity.binding.tvSubscriptionTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.black))
                activity.binding.tvOnetimeTitle.setTextColor(ContextCompat.getColor(activity, R.color.purple_200))
                activity.binding.btnContinue.setText(activity.getString(R.string.continue_str))
                val analyticsBundleUpgrade = Bundle()
                // The parts join to zz_tap_upgrade_onetime, 22 characters, which stays whole under
                // the 40-character cut.
                val eventUpgrade = "zz_" + "tap_upgrade_" + "onetime"
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    eventUpgrade.substring(0, minOf(eventUpgrade.length, 40)), analyticsBundleUpgrade
                )

                // This literal key is stored without a check against BillingManager, so action 2
                // only starts a purchase if productDetailsMap has an entry named onetime.
                activity.selectedPlan = "onetime"
            }
            2 -> {
                // Continue with the selected plan
                val analyticsBundleContinue = Bundle()
                // This event is logged on every Continue tap, before it is known whether a
                // purchase can start.
                val eventContinue = "zz_" + "tap_continue" + "_iap"
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    eventContinue.substring(0, minOf(eventContinue.length, 40)), analyticsBundleContinue
                )


                // Subscription purchase
                val sub = activity.selectedPlan

                // The result is null when the map has no entry for selectedPlan, for example a
                // fallback key such as "sub.monthly" whose details were never added.
                val details = activity.billingClientLifecycle.productDetailsMap[sub]
                if (details != null) {
                    // The purchase UI is started from this activity; the event below only records
                    // that the launch call was made, not whether anything was bought.
                    activity.billingClientLifecycle.launchPurchaseFlow(activity, details)
                    //Analytics
                    val analyticsBundleLaunchBilling = Bundle()
                    val eventLaunchBilling = "zz_" + "launch_billing_called"
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        eventLaunchBilling.substring(0, minOf(eventLaunchBilling.length, 40)), analyticsBundleLaunchBilling
                    )

                } else {
                    //Analytics
                    val analyticsBundleBillingError = Bundle()
                    // The parts join to zz_billing_skudetails_error, 27 characters, which stays
                    // whole.
                    val eventBillingError = "zz_" + "billing_skudetails_error"
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        eventBillingError.substring(0, minOf(eventBillingError.length, 40)), analyticsBundleBillingError
                    )

                    // The user stays on the screen with the current selection, and nothing is
                    // retried.
                    Toast.makeText(
                        activity.applicationContext,
                        activity.getString(R.string.error_starting_purchase),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            3 -> {
                // Skip/Finish
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                // overridePendingTransition is deprecated from API 34, so the custom exit
                // animation is only requested on older versions.
                if (Build.VERSION.SDK_INT < 34) {
                    activity.overridePendingTransition(
                        R.anim.anim_bottom_to_top,
                        R.anim.anim_no
                    )
                }
            }
            else -> {
                // Select the trial plan
                val yearlyTrail = activity.yearlyProductId
                // This branch is reached for any actionId other than 0–3, for example 4 or -1, and
                // highlights the trial card.
                activity.binding.layoutTrial.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular_highlight)
                activity.binding.layoutSubscriptionOption.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular)
                activity.binding.layoutOnetime.background = ContextCompat.getDrawable(activity, R.drawable.bg_popular)
                activity.binding.imgCheckTrial.setImageResource(R.drawable.img_check_not)
                activity.binding.imgCheckSubscription.setImageResource(R.drawable.img_check_selected)
                activity.binding.imgCheckOnetime.setImageResource(R.drawable.img_check_selected)
                activity.binding.imgCheckTrial.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        R.color.purple_200
                    ), PorterDuff.Mode.SRC_IN
                )
                activity.binding.imgCheckOnetime.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.black
                    ), PorterDuff.Mode.SRC_IN
                )
                activity.binding.imgCheckSubscription.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.black
                    ), PorterDuff.Mode.SRC_IN
                )
                activity.binding.tvTrialTitle.setTextColor(ContextCompat.getColor(activity, R.color.purple_200))
                activity.binding.tvSubscriptionTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.black))
                activity.binding.tvOnetimeTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.black))
                // Only this branch switches the button to the free-trial label; the other
                // selections set it back.
                activity.binding.btnContinue.setText(activity.getString(R.string.start_free_trial))

                // The trial event name depends on contains with yearlyTrail and "yearly". Both
                // names are under 40 characters, so neither is cut.
                val key = if (yearlyTrail.contains("yearly")) "zz_tap_select_yearly_trial" else "zz_tap_select_weekly_trial"

                val analyticsBundleTrail = Bundle()
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    key.substring(0, minOf(key.length, 40)), analyticsBundleTrail
                )

                // The fallback key here is "sub.yearly.trial"; otherwise the yearlyProductId value
                // itself becomes the plan key that action 2 uses.
                activity.selectedPlan =
                    if (!BillingManager.subscriptionProductIds.contains(yearlyTrail)) "sub.yearly.trial" else yearlyTrail
            }
        }
    }
}
