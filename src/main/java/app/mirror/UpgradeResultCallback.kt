/*
 * Receives a Boolean outcome and acts on the upgrade screen according to actionId. For id 0 it
 * refreshes the displayed prices from productDetailsMap and ignores the flag. For any other id it
 * closes the screen with RESULT_OK when the flag is true.
 */
package app.mirror

import android.app.Activity
import solmenia.app.tvremote.ui.activity.UpgradePremiumOptionsActivity

class UpgradeResultCallback(
    val activity: UpgradePremiumOptionsActivity,
    val actionId: Int,
) : Function1<Boolean, Unit> {

    override fun invoke(successResult: Boolean): Unit {
        when (actionId) {
            0 -> {
                activity.updatePrices(activity.billingClientLifecycle.productDetailsMap)
            }
            else -> {
                if (successResult) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                    // The animation is skipped from API 34, where overridePendingTransition is
                    // deprecated; a false result leaves the screen open.
                    if (android.os.Build.VERSION.SDK_INT < 34) {
                        activity.overridePendingTransition(
                            solmenia.app.tvremote.R.anim.anim_bottom_to_top,
                            solmenia.app.tvremote.R.anim.anim_no
                        )
                    }
                }
            }
        }
    }
}
