package ads

/** Told how a requested full-screen ad ended. */
interface AdListener {
    /** The ad was closed, failed or was skipped: the caller goes on. */
    fun onAdClosed()

    /** No ad could be shown and the upgrade screen is offered instead. */
    fun onUpgradeRequested()
}
