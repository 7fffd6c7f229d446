/*
 * Holds a static reference to the application, sets up analytics, device discovery and a Realm
 * database in onCreate, and registers process lifecycle observers. A connectivity LiveData
 * observed forever recreates the billing client when the network comes back, but only after the
 * first reported state and only if setup failed or no SKU details were loaded.
 * AppLifecycleListener sets inBackground when the whole process stops.
 */
package solmenia.app.rokuremote

import android.app.Application
import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.connectsdk.discovery.DiscoveryManager
import com.google.firebase.analytics.FirebaseAnalytics

import solmenia.app.rokuremote.billing.BillingClientLifecycle

import io.realm.Realm
import io.realm.RealmConfiguration

import remote.app.core.common.DataInitializer
import remote.app.core.network.ConnectionLiveData

class RokuApplication : Application(), LifecycleObserver {

    companion object {
        private lateinit var instance: RokuApplication

        fun getInstance(): RokuApplication {
            return instance
        }
    }

    /**
     * Runs in the constructor, before onCreate, so getInstance works once the system has created
     * the application; calling it earlier throws because the lateinit field is unset.
     */
    init {
        instance = this
    }

    var inBackground = false

    private var initialized: Boolean = false

    /**
     * Stays true until the connection observer's first callback, so the initial connectivity
     * report never triggers a billing retry.
     */
    var isFirstCheck = true

    lateinit var firebaseAnalytics: FirebaseAnalytics

    protected override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        MultiDex.install(this)
    }

    /**
     * Fetched through BillingClientLifecycle.getInstance on each access rather than stored in a
     * field.
     */
    val billingClientLifecycle: BillingClientLifecycle
        get() = BillingClientLifecycle.getInstance(this)

    fun initRealm() {
        Realm.init(this)
        val configuration =
            RealmConfiguration.Builder().name("rokuremote.realm").schemaVersion(0).build()
        Realm.setDefaultConfiguration(configuration)
        DataInitializer.initialize()
    }

    override fun onCreate() {
        super.onCreate()

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        DiscoveryManager.init(applicationContext)

        initRealm()

        // Retry the billing setup once the connection comes back.
        ConnectionLiveData(applicationContext).observeForever(Observer { isConnected ->
            if (!isFirstCheck && isConnected) {
                // A connected event after a good setup with SKU details loaded does nothing.
                if (billingClientLifecycle.setupFailed || billingClientLifecycle.skuDetailsMap.isEmpty()) {
                    billingClientLifecycle.create()
                }
            }

            isFirstCheck = false
        })

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleListener())

        // Registered on the process lifecycle, so the billing object receives app-wide lifecycle
        // events rather than per-activity ones.
        ProcessLifecycleOwner.get().lifecycle.addObserver(billingClientLifecycle)
    }

    class AppLifecycleListener : LifecycleObserver {

        /**
         * The ProcessLifecycleOwner ON_STOP event fires once the whole app leaves the foreground,
         * after a short delay, and not for each activity.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onMoveToBackground() {
            getInstance().inBackground = true
        }
    }
}
