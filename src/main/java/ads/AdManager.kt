package ads

import android.app.Activity
import android.content.Context

import app.support.RemoteConfigManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd

import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity

/** The app's full-screen and native ads, paced by the remote config. */
class AdManager(context: Context) {
    val adsManager = AdsManager(context)

    /** The latest native ad (ListenerDispatcher keeps one), shown in the app list. */
    val nativeAds: MutableList<NativeAd> = ArrayList()

    /** Requests since the last ad was shown. */
    private var triggerCount = 0L

    init {
        adsManager.loadAd()
    }

    fun showInterstitial(activity: Activity, listener: AdListener?) {
        showInterstitial(activity, false, listener)
    }

    /**
     * Every numberTriggerAds-th request, or any with [now], shows the loaded interstitial once
     * timeBetweenFullAds seconds have passed since the last one. With no ad loaded the upgrade
     * screen is offered instead when the config says so. Otherwise, and for ad-free users, the
     * listener goes on at once.
     */
    fun showInterstitial(activity: Activity, now: Boolean, listener: AdListener?) {
        if (RemoteCommands.isAdFree(null)) {
            listener?.onAdClosed()
            return
        }
        val config = RemoteConfigManager.instance!!
        triggerCount++
        val due = (now || triggerCount >= config.numberTriggerAds) &&
            System.currentTimeMillis() - adsManager.lastShowTime >= config.timeBetweenFullAds * 1000
        if (due) {
            val ad = adsManager.interstitialAd
            if (ad != null) {
                triggerCount = 0
                adsManager.adListener = listener
                ad.setFullScreenContentCallback(FullScreenCallback(adsManager, 0))
                ad.show(activity)
                return
            }
            adsManager.loadAd()
            if (listener != null && config.showIapWhenAdsFail && !config.disableSubscribe) {
                triggerCount = 0
                listener.onUpgradeRequested()
                return
            }
        }
        listener?.onAdClosed()
    }

    /**
     * A banner in the main screen's footer (MainActivity.adContainer), for users who aren't ad-free; one shown
     * already stays unless [reload]. [adUnitId] replaces the app's banner unit.
     */
    fun loadBannerAds(activity: Activity, reload: Boolean, adUnitId: String?) {
        val container = (activity as? MainActivity)?.adContainer ?: return
        if (RemoteCommands.isAdFree(null) || (!reload && container.childCount > 0)) return
        val banner = AdView(activity)
        banner.setAdUnitId(adUnitId ?: activity.getString(R.string.admob_banner_ad_unit_id))
        banner.setAdSize(AdSize.BANNER)
        container.removeAllViews()
        container.addView(banner)
        banner.loadAd(AdRequest.Builder().build())
    }

    /** Drops the listener of the ad on screen: its closing no longer resumes the caller. */
    fun release() {
        adsManager.adListener = null
    }

    companion object {
        @JvmField
        var instance: AdManager? = null
    }
}
