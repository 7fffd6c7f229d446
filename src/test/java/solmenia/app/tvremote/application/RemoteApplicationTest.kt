package solmenia.app.tvremote.application

import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.billing.BillingManager
import app.support.RemoteConfigManager
import ads.RemoteCommands
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The application named in the manifest starts: Firebase, remote config with its defaults, billing (unpaid). */
@RunWith(RobolectricTestRunner::class)
class RemoteApplicationTest {
    @Test
    fun startsAsTheManifestNamesIt() {
        val app = ApplicationProvider.getApplicationContext<RemoteApplication>()
        assertSame(app, RemoteApplication.instance)
        assertNotNull(app.firebaseAnalytics)

        // The in-app defaults xml is stored asynchronously; wait for it, then apply it as the
        // completed fetch does.
        val config = RemoteConfigManager.instance!!
        val remoteConfig = config.remoteConfig!!
        val deadline = System.currentTimeMillis() + 10_000
        while (remoteConfig.getLong("roku_number_trigger_ads_android") != 10L && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(remoteConfig.getBoolean("roku_enable_show_iap_when_ads_fail_android"))
        config.applyFetchedValues()
        assertEquals(10L, config.numberTriggerAds)
        assertEquals(0L, config.upgradeDesignType)
        assertEquals(app.getString(solmenia.app.tvremote.R.string.admob_interstitial_ad_unit_id), config.interstitialAdsId)

        // Billing starts with the process lifecycle and stays unpaid: there is no Play Store here.
        // Robolectric does not create the manifest's start-up provider, which moves the process
        // lifecycle to CREATED on a device; create it here.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "solmenia.app.tvremote.androidx-startup")
        ShadowLooper.idleMainLooper()
        assertSame(BillingManager.instance, app.billingManager)
        assertNotNull(app.billingManager.billingClient) // set in its onCreate, run by the process lifecycle
        assertTrue(app.billingManager.productDetailsMap.isEmpty())
        assertFalse(app.billingManager.premiumLiveData.value!!)
        assertFalse(RemoteCommands.isAdFree(null))

        // Coming to the foreground asks for an app-open ad; the ads stand-in has no fill.
        assertTrue(app.foregroundHandler.isPending)
        app.foregroundHandler.handle()
        ShadowLooper.idleMainLooper()
        assertNull(app.foregroundHandler.ad)
        assertFalse(app.hasShownAd)
    }
}
