/*
 * Relays fullscreen ad lifecycle events to one of two owners, chosen by mode: 0 casts the owner to
 * AdsManager, and any other value casts it to FullscreenAdManager. The cast happens inside each
 * callback, so an owner of the wrong type fails there with ClassCastException rather than at
 * construction. For a FullscreenAdManager, dismissal and a failed show both clear the held ad and
 * reset the shared isShowing flag and application.isAdShowing, then request a new load. Showing
 * sets those flags.
 */
package ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

public final class FullScreenCallback(val owner: Any, val mode: Int) : FullScreenContentCallback() {
    public override fun onAdDismissedFullScreenContent() {
        when (this.mode) {
            0 -> {
                val adsManager = this.owner as AdsManager
                val adsListener = adsManager.adListener
                if (adsListener != null) {
                    adsListener.onAdClosed()
                }
                adsManager.loadAd()
                // Recorded in epoch milliseconds at dismissal, not at the moment the ad was shown.
                adsManager.lastShowTime = System.currentTimeMillis()
            }

            else -> {
                val fullscreenAdManager = this.owner as FullscreenAdManager
                fullscreenAdManager.ad = null
                FullscreenAdManager.isShowing = false
                fullscreenAdManager.loadAd()
                fullscreenAdManager.application.isAdShowing = false
            }
        }
    }

    public override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (this.mode) {
            0 -> {
                val adsManager = this.owner as AdsManager
                val adsListener = adsManager.adListener
                if (adsListener != null) {
                    adsListener.onAdClosed()
                }

                // Unlike dismissal, this path neither reloads nor records lastShowTime, and it
                // drops the listener after notifying it.
                adsManager.adListener = null
            }

            else -> {
                super.onAdFailedToShowFullScreenContent(error)
                val fullscreenAdManager = this.owner as FullscreenAdManager
                fullscreenAdManager.ad = null
                FullscreenAdManager.isShowing = false
                fullscreenAdManager.loadAd()
                fullscreenAdManager.application.isAdShowing = false
            }
        }
    }

    public override fun onAdShowedFullScreenContent() {
        when (this.mode) {
            0 -> {
                val adsManager: AdsManager = this.owner as AdsManager
                // Cleared once shown so the ad is not reused. DispatchRunnable action 0 loads a
                // new ad only while this is null.
                adsManager.interstitialAd = null
            }

            else -> {
                FullscreenAdManager.isShowing = true

                val application = (this.owner as FullscreenAdManager).application
                application.hasShownAd = true
                application.isAdShowing = true
            }
        }
    }
}
