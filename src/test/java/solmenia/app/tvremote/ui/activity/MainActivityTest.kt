/*
 * Drives MainActivity under Robolectric: its first title, menu and bottom navigation, moves
 * between destinations, and what follows when a TV comes back from the device list.
 * connectThroughTheDeviceList fakes the list's RESULT_OK with the device already placed in
 * CastManager, and withLgTv wraps fresh discovery and a local LG server around the tests that pair
 * by PIN, get refused or cancel the TV's prompt.
 */
package solmenia.app.tvremote.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ActivityScenario
import app.cast.listeners.CastManager
import app.support.AppDialogs
import app.support.DispatchCallback
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DeviceService
import com.connectsdk.service.RokuService
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.config.ServiceDescription
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shortcuts.AppShortcuts
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import standin.LgTv
import standin.awaitMain
import standin.connectInDeviceList
import standin.newDiscovery

/** The program starts as Android starts it, to the main screen with its toolbar, menu and bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun disconnect() {
        // The device is held on CastManager and outlives the activity, so it is cleared after
        // every test.
        CastManager.connectedDevice = null
    }

    /** Opens the device list from the toolbar; the list answers RESULT_OK with [tv] connected, as it does. */
    private fun connectThroughTheDeviceList(activity: MainActivity, tv: ConnectableDevice) {
        shadowOf(activity).clickMenuItem(R.id.action_device)
        // The menu click must have started the device list for a result; its intent is reused
        // below to deliver the answer.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ListDeviceActivity::class.java.name, started.intent.component!!.className)
        // Placed before the result is delivered, so the device is already in CastManager when
        // MainActivity handles RESULT_OK.
        CastManager.connectedDevice = tv
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        // Runs the work posted while handling the result, so callers can check the title and
        // dialogs right after.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startsToTheMainScreen() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                assertEquals("No TV connected", activity.supportActionBar!!.title)
                val items = activity.binding.bottomNavigation.menu
                assertEquals(
                    listOf(R.id.navigation_touch, R.id.navigation_stream, R.id.navigation_file, R.id.navigation_search),
                    (0 until items.size()).map { items.getItem(it).itemId }
                )
                assertNotNull(activity.deviceMenuItem)
                assertNotNull(activity.upgradeMenuItem)
                assertNotNull(activity.adContainer)
                // Touch, the first item, is the destination shown at launch.
                assertEquals(R.id.navigation_touch, activity.navController.currentDestination!!.id)
            }
        }
    }

    @Test
    fun eachBottomNavigationItemOpensItsDestination() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                for (item in listOf(R.id.navigation_stream, R.id.navigation_file, R.id.navigation_search, R.id.navigation_touch)) {
                    // Setting selectedItemId selects the item as a tap would; touch is last
                    // because it is already current at launch, so reaching it shows navigation
                    // back.
                    activity.binding.bottomNavigation.selectedItemId = item
                    assertEquals(item, activity.navController.currentDestination!!.id)
                }
            }
        }
    }

    @Test
    fun deviceItemOpensTheListAndAConnectedTvNamesTheScreen() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                connectThroughTheDeviceList(activity, ConnectableDevice("127.0.0.1", "Living Room Roku", "Roku 4K", "Roku"))
                assertEquals("Living Room Roku", activity.supportActionBar!!.title)
            }
        }
    }

    @Test
    fun aSamsungTvNotYetAllowedShowsTheNoteWithItsCountdown() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                // A Samsung TV whose remote channel waits for the TV's allow.
                AppShortcuts.enabled = false
                // Connected before it is handed over, while AppShortcuts.enabled is false, so
                // MainActivity meets a Samsung TV whose channel is not yet enabled.
                connectThroughTheDeviceList(activity, ConnectableDevice("127.0.0.1", "Samsung TV", "QE55", "Samsung").apply { connect() })
                assertTrue(activity.infoDialog!!.isShowing)
                assertTrue(activity.infoDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).text.startsWith("OK ("))
            }
        }
    }

    /** Runs [steps] with the main screen and a stand-in LG TV that discovery finds afresh. */
    private fun withLgTv(lg: LgTv, steps: (MainActivity) -> Unit) {
        // Discovery is made fresh before the LG server starts and again in finally, so devices
        // found in one test do not carry into another.
        newDiscovery()
        lg.start()
        try {
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                lateinit var main: MainActivity
                scenario.onActivity { main = it }
                steps(main)
            }
        } finally {
            // Runs even when a step fails: the device is disconnected, the server stopped and the
            // port property cleared before later tests.
            CastManager.disconnectDevice()
            lg.stop()
            newDiscovery()
            System.clearProperty(WebOSTVService.PORT_PROPERTY)
        }
    }

    @Test
    fun anLgTvFoundInTheDeviceListPairsWithThePinItShows() {
        val lg = LgTv(0, 0, 0).setFriendlyName("Living Room LG")
        withLgTv(lg) { main ->
            System.setProperty(WebOSTVService.PORT_PROPERTY, lg.port().toString())
            main.connectInDeviceList(lg.ssdpPort())
            assertEquals("Living Room LG", main.supportActionBar!!.title)
            // The TV shows a PIN, the main screen asks for it.
            awaitMain { lg.currentPin() != null && main.inputDialog!!.isShowing }
            (shadowOf(main.inputDialog!!).view as EditText).setText(lg.currentPin())
            main.inputDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            awaitMain { CastManager.connectedDevice?.getCapability(WebOSTVService::class.java)?.isConnected == true }
            assertEquals(listOf("PIN"), lg.registrations())
            assertTrue(CastManager.isLG())
        }
    }

    @Test
    fun anLgTvThatRefusesPairingIsDropped() {
        // The failed connection is dropped and its error goes to Crashlytics.
        val lg = LgTv(0, 0, 0).setPromptAnswer(LgTv.PromptAnswer.REFUSE)
        withLgTv(lg) { main ->
            System.setProperty(WebOSTVService.PORT_PROPERTY, lg.port().toString())
            main.connectInDeviceList(lg.ssdpPort())
            // The wait covers both outcomes: the TV recorded one refused registration, and
            // CastManager no longer holds a device.
            awaitMain { lg.registrations() == listOf("refused") && CastManager.connectedDevice == null }
        }
    }

    @Test
    fun cancellingTheTvsPairingPromptDisconnectsIt() {
        // A TV that asks on its own screen to accept the remote, and nobody has answered yet.
        val lg = LgTv(0, 0, -1).setPromptAnswer(LgTv.PromptAnswer.NONE)
        withLgTv(lg) { main ->
            System.setProperty(WebOSTVService.PORT_PROPERTY, lg.port().toString())
            // Built by hand instead of through discovery, with a WebOS service at the server's
            // HTTP port.
            val tv = ConnectableDevice("127.0.0.1", "LG TV", "webOS TV", "LG Electronics")
                .apply { addService(WebOSTVService(ServiceDescription("127.0.0.1", lg.httpPort()))) }
            CastManager.connectedDevice = tv
            // With CastManager's listener attached, the pairing request leads to the confirm
            // dialog awaited below.
            tv.addListener(CastManager.deviceListener)
            // FIRST_SCREEN pairing leaves the decision to a prompt on the TV, which this server
            // never answers.
            tv.setPairingType(DeviceService.PairingType.FIRST_SCREEN)
            tv.connect()
            awaitMain { main.confirmDialog!!.isShowing }
            // The negative button cancels; the looper is then idled so the disconnect it triggers
            // has run before the checks.
            main.confirmDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(CastManager.connectedDevice)
            assertFalse(tv.isConnected)
            // Closing the socket is asynchronous, so the server's open connection count is awaited
            // rather than read once.
            awaitMain { lg.openConnections() == 0 }
        }
    }

    @Test
    fun aConnectedTvAsksForThePlayReview() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                // Play's review service as its library fakes it (there is no Play Store here), asked as onCreate asks.
                AppDialogs.manager = FakeReviewManager(activity)
                // The completion listener is a DispatchCallback cast to the review listener type;
                // idling the looper lets the fake's answer reach it before the count is read.
                AppDialogs.manager.requestReviewFlow().addOnCompleteListener(DispatchCallback(0) as OnCompleteListener<ReviewInfo>)
                shadowOf(Looper.getMainLooper()).idle()
                // Counted before connecting, so the assertion checks that the connect itself shows
                // exactly one more review, whatever earlier steps did.
                val shown = AppDialogs.reviewShownCount
                connectThroughTheDeviceList(
                    activity,
                    ConnectableDevice("127.0.0.1", "Living Room Roku", "Roku 4K", "Roku")
                        .apply { addService(RokuService(ServiceDescription("127.0.0.1", 8060))) }
                )
                assertEquals(shown + 1, AppDialogs.reviewShownCount)
            }
        }
    }
}
