package ads

import android.content.Context

import app.support.RemoteConfigManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Keeps one interstitial loaded. InterstitialLoadCallback and FullScreenCallback(this, 0) report
 * back here.
 */
class AdsManager(val context: Context) {
    /** Told when the ad on screen closes or fails to show. */
    var adListener: AdListener? = null

    var interstitialAd: InterstitialAd? = null

    var isLoading = false

    /** When the last ad was dismissed, in ms. */
    var lastShowTime = 0L

    fun loadAd() {
        // One request at a time, and none while an ad is cached or the user is ad-free.
        if (isLoading || interstitialAd != null || RemoteCommands.isAdFree(null)) {
            return
        }
        isLoading = true
        InterstitialAd.load(
            context,
            RemoteConfigManager.instance!!.interstitialAdsId!!,
            AdRequest.Builder().build(),
            InterstitialLoadCallback(this)
        )
    }
}
