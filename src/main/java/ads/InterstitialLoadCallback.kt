/*
 * Receives interstitial load results for an AdsManager. On success it stores the ad and clears
 * isLoading. On failure it schedules a retry.
 */
package ads

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import util.StringHelper

class InterstitialLoadCallback(val owner: AdsManager) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        val adsManager: AdsManager = this.owner
        adsManager.interstitialAd = null
        adsManager.isLoading = false
        adError.toString()
        // Retries after 300000 ms (five minutes) on the main thread. The posted action calls
        // loadAd only if interstitialAd is still null then, so a load that succeeded in the
        // meantime is not repeated.
        Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(adsManager, 0), 300000L)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        val adsManager: AdsManager = this.owner

        adsManager.interstitialAd = interstitialAd
        adsManager.isLoading = false

        val bundle = Bundle()

        val eventName: String = StringHelper.truncate(40, 18, 0, "zz_loaded_full_ads", "substring(...)")
        val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics

        firebaseAnalytics.logEvent(eventName, bundle)
    }
}
