/*
 * Launches the main screen under Robolectric, opens settings from the overflow menu and clicks
 * each row in turn. After each click it reads the activity that the click started from the
 * application's record of started activities. Each click is followed by exactly one read, so every
 * assertion checks the intent of the click just before it.
 */
package solmenia.app.tvremote.ui.fragment.settings

import android.content.Intent
import android.view.View
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.activity.UpgradePremiumActivity
import standin.openFromMenu

/** Each settings row does what the screen says, through the host: links, mail, sharing, rating, upgrade. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    @Test
    fun eachRowActs() {
        // use closes the scenario once the block ends, even when an assertion fails.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val fragment = activity.openFromMenu<SettingsFragment>(R.id.settingsFragment)
                val app = shadowOf(activity.application)
                // The declared non-null return type makes a click that started nothing fail with
                // an exception here, not with a null comparison.
                fun next(): Intent = app.nextStartedActivity

                fragment.requireView().findViewById<View>(R.id.privacyPolicy)!!.performClick()
                // The privacy row opens the link held in url_privacy, and the terms row below
                // opens the one in url_policy.
                assertEquals(activity.getString(R.string.url_privacy), next().dataString)
                fragment.requireView().findViewById<View>(R.id.termsOfService)!!.performClick()
                assertEquals(activity.getString(R.string.url_policy), next().dataString)
                fragment.requireView().findViewById<View>(R.id.sendFeedback)!!.performClick()
                // The two mail rows are told apart only by the subject extra: the feedback string
                // here, the request-feature string below.
                assertEquals(activity.getString(R.string.feedback), next().getStringExtra(Intent.EXTRA_SUBJECT))
                fragment.requireView().findViewById<View>(R.id.requestAFeature)!!.performClick()
                assertEquals(activity.getString(R.string.request_feature), next().getStringExtra(Intent.EXTRA_SUBJECT))
                fragment.requireView().findViewById<View>(R.id.shareWithFriends)!!.performClick()
                // Sharing goes through a system chooser, so only the wrapper's action is checked
                // and not the shared text.
                assertEquals(Intent.ACTION_CHOOSER, next().action)
                fragment.requireView().findViewById<View>(R.id.rateApp)!!.performClick()
                assertEquals("market://details?id=${activity.packageName}", next().dataString)
                fragment.requireView().findViewById<View>(R.id.upgradePlan)!!.performClick()
                // The class name is compared, so the upgrade row must start an explicit intent
                // naming UpgradePremiumActivity.
                assertEquals(UpgradePremiumActivity::class.java.name, next().component!!.className)
                // Unpaid: the upgrade rows stay shown.
                assertEquals(false, fragment.viewModel.isPremium.value)
            }
        }
    }
}
