package solmenia.app.tvremote.application

import androidx.test.core.app.ApplicationProvider
import app.billing.BillingManager
import app.support.RemoteConfigManager
import ads.RemoteCommands
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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

        // Billing started with the process and stays unpaid: there is no Play Store here.
        ShadowLooper.idleMainLooper()
        assertSame(BillingManager.instance, app.billingManager)
        assertTrue(app.billingManager.productDetailsMap.isEmpty())
        assertFalse(app.billingManager.premiumLiveData.value!!)
        assertFalse(RemoteCommands.isAdFree(null))
    }
}
