package solmenia.app.tvremote.application

import android.app.Application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import ads.AdManager
import ads.FullscreenAdManager
import app.billing.BillingManager
import app.support.RemoteConfigManager

import com.connectsdk.discovery.DiscoveryManager
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

import io.realm.Realm

class RemoteApplication : Application() {

    companion object {
        /**
         * Set at construction so it can be read from then on; reading it before the Application
         * exists throws.
         */
        @JvmStatic
        lateinit var instance: RemoteApplication
    }

    init {
        instance = this
    }

    lateinit var firebaseAnalytics: FirebaseAnalytics

    /** Set by the app-open ad callbacks while such an ad is on screen. */
    var isAdShowing = false

    var hasShownAd = false

    /** Cleared by screens that must not be covered by an app-open ad. */
    var isEnabled = true

    var adsPaused = false

    /** Shows the app-open ad when the app comes to the foreground. */
    lateinit var foregroundHandler: FullscreenAdManager

    val billingManager: BillingManager
        get() = BillingManager.getInstance(this)

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Realm.init(this)

        DiscoveryManager.init(applicationContext)

        // The values are applied when the fetch completes, also after a failed fetch (then the
        // defaults from the app's xml apply).
        val configManager = RemoteConfigManager()
        RemoteConfigManager.instance = configManager
        configManager.remoteConfig!!.fetchAndActivate().addOnCompleteListener {
            configManager.applyFetchedValues()
        }

        AdManager.instance = AdManager(this)
        foregroundHandler = FullscreenAdManager(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // The pending handler runs only on the switch to foreground.
                if (foregroundHandler.isPending) {
                    foregroundHandler.handle()
                }
            }
        })

        ProcessLifecycleOwner.get().lifecycle.addObserver(billingManager)
    }
}
