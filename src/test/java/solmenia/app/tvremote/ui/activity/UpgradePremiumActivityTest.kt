package solmenia.app.tvremote.ui.activity

import android.view.View
import ads.RemoteCommands
import androidx.test.core.app.ActivityScenario
import app.billing.BillingManager
import app.support.ActivityState
import app.support.RemoteConfigManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import solmenia.app.tvremote.R
import standin.awaitMain
import standin.runStartupProvider

/**
 * The upgrade screens and the premium gate: the remote config picks the screen the upgrade item opens. Billing starts with
 * the process; with no Play store it answers unavailable and loads no product, so the user stays unpaid and a purchase
 * ends in the code's failure path; only this test sets paid.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradePremiumActivityTest {

    @Before
    fun startHost() = runStartupProvider()

    @After
    fun unpaid() {
        BillingManager.instance?.premiumLiveData?.value = false
        RemoteConfigManager.instance?.upgradeDesignType = 0
    }

    private fun screenFor(designType: Long): String? {
        RemoteConfigManager.instance!!.upgradeDesignType = designType
        var started: String? = null
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.showUpgrade()
                started = shadowOf(activity).nextStartedActivity?.component?.className
            }
        }
        return started
    }

    @Test
    fun theRemoteConfigPicksTheScreen() {
        assertEquals(UpgradePremiumActivity::class.java.name, screenFor(0))
        assertEquals(UpgradePremiumOptionsActivity::class.java.name, screenFor(1))
        assertEquals(UpgradePremiumSwitchActivity::class.java.name, screenFor(2))
    }

    @Test
    fun theStartedBillingAnswersUnpaid() {
        awaitMain { BillingManager.instance!!.setupFailed }
        // Test-only: a paid state from before, which the store's answer on resume replaces.
        BillingManager.instance!!.premiumLiveData.value = true
        ActivityScenario.launch(UpgradePremiumActivity::class.java).use { scenario ->
            awaitMain { BillingManager.instance!!.premiumLiveData.value == false }
            scenario.onActivity { activity ->
                assertEquals(activity.getString(R.string.account_setup_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
                assertEquals(View.VISIBLE, activity.binding.layoutSubscribe.visibility)
            }
        }
    }

    @Test
    fun aPurchaseWithoutTheStoreFails() {
        ActivityScenario.launch(UpgradePremiumActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.purchase("onetime")
                assertEquals(activity.getString(R.string.error_google_billing_unavailable), ShadowToast.getTextOfLatestToast())
                assertFalse(RemoteCommands.isAdFree(ActivityState.current))
                assertEquals(View.VISIBLE, activity.binding.layoutSubscribe.visibility)
            }
        }
    }

    @Test
    fun thePremiumGateOpensOnlyWhenPaid() {
        assertFalse(RemoteCommands.isAdFree(ActivityState.current))
        ActivityScenario.launch(UpgradePremiumActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                // Test-only: what BillingManager posts after an acknowledged purchase.
                BillingManager.instance!!.premiumLiveData.value = true
                assertTrue(RemoteCommands.isAdFree(ActivityState.current))
                assertEquals(View.GONE, activity.binding.layoutSubscribe.visibility)
            }
        }
    }
}
