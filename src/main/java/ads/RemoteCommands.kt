package ads

import app.billing.BillingManager

/** Whether the user is ad-free (premium): only a purchase that BillingManager has seen counts. */
object RemoteCommands {
    /** The argument, the caller's app-state holder, is not read. */
    @JvmStatic
    fun isAdFree(state: Any?): Boolean = BillingManager.instance?.premiumLiveData?.value == true
}
