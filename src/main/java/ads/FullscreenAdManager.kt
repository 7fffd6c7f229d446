/*
 * Caches one app-open ad and shows it over the activity that was most recently started or resumed.
 * The init block registers the manager for activity callbacks. Those callbacks keep
 * currentActivity pointing at that activity and clear it when any activity is destroyed. loadAd
 * requests an ad only when no fresh one is cached, the remote config exists and the user is not
 * ad-free; its callback stores the ad and the load time. handle shows the cached ad and logs an
 * analytics event when every condition allows, and otherwise calls loadAd.
 */
package ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

import app.support.RemoteConfigManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import solmenia.app.tvremote.application.RemoteApplication

import java.util.Date

/**
 * The app-open ad. Construction registers this for activity callbacks; the application calls
 * handle() when the app comes to the foreground.
 */
class FullscreenAdManager(myApplication: RemoteApplication) : Application.ActivityLifecycleCallbacks {
    val application: RemoteApplication = myApplication

    var ad: AppOpenAd? = null

    private lateinit var loadCallback: AppOpenAd.AppOpenAdLoadCallback

    /**
     * Epoch milliseconds of the last successful load, written by the load callback; isAdAvailable
     * measures the ad's age from it.
     */
    private var loadTime: Long = 0

    /**
     * Set on every start and resume and nulled on any activity's destroy; handle shows the ad only
     * while this is non-null.
     */
    private var currentActivity: Activity? = null

    init {
        this.application.registerActivityLifecycleCallbacks(this)
    }

    fun loadAd() {
        // Skips the request while the cached ad is under four hours old, so the fresh ad is kept
        // rather than replaced.
        if (isAdAvailable()) {
            return
        }

        if (RemoteConfigManager.instance == null || RemoteCommands.isAdFree(null)) {
            return
        }

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            // A failed load changes neither field, so a later handle call that finds no fresh ad
            // tries again.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
            override fun onAdLoaded(ad: AppOpenAd) {
                this@FullscreenAdManager.ad = ad
                loadTime = Date().time
            }
        }

        val request: AdRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .build()

        // Reached only after the null check above, so instance is non-null here; openAdsId must
        // also be set or this throws.
        val adUnitId = RemoteConfigManager.instance!!.openAdsId!!

        AppOpenAd.load(
            application,
            adUnitId,
            request,
            // 1: portrait orientation
            1,
            loadCallback
        )
    }

    fun isAdAvailable(): Boolean {
        // 3600 * 1000 * 4 = 14,400,000 ms, which is four hours, so an ad loaded at t = 0 counts as
        // available until t = 14,399,999.
        return ad != null && Date().time - loadTime < 3600 * 1000 * 4
    }

    /** True while no app-open ad is on screen. */
    val isPending: Boolean
        get() = !isShowing

    fun handle() {
        // The ad shows only if the cached ad is fresh, the config exists, the user is not
        // ad-free and the application allows it. Otherwise a load starts so a later start can
        // show one.
        if (isAdAvailable() && RemoteConfigManager.instance != null && !RemoteCommands.isAdFree(null) &&
            application.isEnabled && !application.adsPaused
        ) {
            val fullScreenContentCallback = FullScreenCallback(this, 1)

            val activity = currentActivity
            if (activity != null) {
                if (ad != null) {
                    ad!!.setFullScreenContentCallback(fullScreenContentCallback)
                }

                ad!!.show(activity)

                val eventName = "zz_show_app_open_ads"
                // Keeps at most 40 characters; this name has 20, so substring(0, 20) returns it
                // unchanged.
                val prunedName =
                    eventName.substring(0, 40.coerceAtMost(eventName.length))
                val params = Bundle()
                RemoteApplication.instance.firebaseAnalytics
                    .logEvent(prunedName, params)
            }
        } else {
            // Every failed condition ends here, but loadAd returns early on its own if a fresh ad
            // exists, the config is missing or the user is ad-free.
            loadAd()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    companion object {
        @JvmField
        var isShowing = false
    }
}
