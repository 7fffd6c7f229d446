package solmenia.app.rokuremote.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.android.tools.r8.GeneratedOutlineSupport
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import solmenia.app.rokuremote.R
import solmenia.app.rokuremote.RokuApplication

import remote.app.core.common.AdConfig
import remote.app.core.common.AdManager

import java.util.Date

/**
 * Construction registers this for activity callbacks and process start events.
 */
class AppOpenManager(myApplication: RokuApplication) : LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private val application: RokuApplication = myApplication

    private var loadedAd: AppOpenAd? = null

    private lateinit var loadCallback: AppOpenAd.AppOpenAdLoadCallback

    private var loadTime: Long = 0

    private var currentActivity: Activity? = null

    init {
        this.application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun loadAd() {
        // A cached ad that is still fresh is kept, so no second load is started.
        if (isAdAvailable()) {
            return
        }

        if (AdConfig.instance == null || GeneratedOutlineSupport.O(
                AdConfig.Companion
            )
        ) {
            return
        }

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
            override fun onAdLoaded(ad: AppOpenAd) {
                loadedAd = ad
                // Load time drives the expiry check in isAdAvailable().
                loadTime = Date().time
            }
        }

        val request: AdRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .build()

        val adUnitId = application.getResources().getString(R.string.admob_app_open_ad_unit_id)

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
        // 3600 * 1000 * 4 = 14,400,000 ms, or 4 hours. An older ad counts as unavailable.
        return loadedAd != null && Date().time - loadTime < 3600 * 1000 * 4
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The ad shows only if none is showing, the cached ad is fresh, and both ad singletons
        // exist with AdManager enabled. Otherwise a load starts so a later start can show one.
        if (!isShowingAd && isAdAvailable() && AdConfig.instance != null && !GeneratedOutlineSupport.O(
                AdConfig.Companion
            ) && AdManager.instance != null && AdManager.instance!!.isEnabled
        ) {
            val fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    loadedAd = null
                    isShowingAd = false

                    // Load another.
                    loadAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                }
            }

            val activity = currentActivity
            // currentActivity is the last started or resumed activity and becomes null when any
            // activity is destroyed. Without one, the ad stays cached.
            if (activity != null) {
                AdManager.instance!!.lastAdShownTime = System.currentTimeMillis()

                if (loadedAd != null) {
                    loadedAd!!.setFullScreenContentCallback(fullScreenContentCallback)
                }

                loadedAd!!.show(activity)

                val eventName = "zz_show_app_open_ads"
                // Firebase caps event names at 40 characters. This one is 20, so it passes
                // unchanged.
                val prunedName =
                    eventName.substring(0, 40.coerceAtMost(eventName.length))
                val params = Bundle()
                RokuApplication.getInstance().firebaseAnalytics
                    .logEvent(prunedName, params)
            }
        } else {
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
        /**
         * Shared by all instances. It is set once the ad is on screen and cleared on dismissal.
         */
        private var isShowingAd = false
    }
}
