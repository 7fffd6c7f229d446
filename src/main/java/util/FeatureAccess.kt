package util

import app.billing.BillingManager

/** A premium feature is unlocked only by a purchase that BillingManager has seen. */
fun isUnlocked(feature: Any): Boolean = BillingManager.instance?.premiumLiveData?.value == true
