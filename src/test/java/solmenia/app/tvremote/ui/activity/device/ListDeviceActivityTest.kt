package solmenia.app.tvremote.ui.activity.device

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.cast.listeners.CastManager
import app.firetv.commands.FireTVController
import app.garralia.pairing.GarraliaSession
import app.peltevo.PelteVoHelper
import app.remote.control.RemoteController
import app.support.FavoritesStore
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.service.DeviceService
import com.connectsdk.service.config.ServiceDescription
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.FireTv
import standin.GarraliaTv
import standin.RokuTv
import standin.SonyTv
import standin.awaitMain
import standin.enterPin
import standin.pickInDeviceList

/**
 * The device list against the stand-in TVs on loopback: discovery lists the Roku, picking it connects it and the
 * list answers RESULT_OK; a Garralia TV asks for the PIN it shows, and one that refuses shows the failure alert.
 */
@RunWith(RobolectricTestRunner::class)
class ListDeviceActivityTest {

    @After
    fun tearDown() {
        DiscoveryManager.getInstance().stop()
        System.clearProperty(DiscoveryManager.ADDRESS_PROPERTY)
        CastManager.connectedDevice = null
        CastManager.usesGarraliaSession = false
        RemoteController.client = null
        GarraliaSession.api = null
        GarraliaSession.authToken = null
        FireTVController.remoteApi = null
        FireTVController.clientToken = null
        PelteVoHelper.sessionState = null
        PelteVoHelper.sonyClientId = null
    }

    private fun garraliaDevice(): ConnectableDevice =
        ConnectableDevice("127.0.0.1", "Stand-in Garralia", "GTV", "Garralia").apply {
            addService(DeviceService(ServiceDescription("127.0.0.1", 7345), "Garralia"))
        }

    @Test
    fun discoveredRokuIsListedAndPickingItConnects() {
        val tv = RokuTv("test-secret", 0, 0).setFriendlyName("Living Room Roku")
        tv.start()
        try {
            val answer = tv.pickInDeviceList(Intent(ApplicationProvider.getApplicationContext(), ListDeviceActivity::class.java))
            assertEquals(Activity.RESULT_OK, answer.resultCode)
            assertEquals("Living Room Roku", CastManager.connectedDevice!!.friendlyName)
            assertTrue(CastManager.isRoku())
            assertNotNull(RemoteController.client)
        } finally {
            tv.stop()
        }
    }

    @Test
    fun garraliaAsksForThePinAndConnects() {
        val tv = GarraliaTv(7345)
        tv.start()
        try {
            ActivityScenario.launchActivityForResult(ListDeviceActivity::class.java).use { scenario ->
                var activity: ListDeviceActivity? = null
                scenario.onActivity { activity = it }
                activity!!.connectDevice(garraliaDevice(), 0)
                awaitMain(15000) { tv.currentPin() != null && ShadowAlertDialog.getLatestAlertDialog() != null }
                enterPin(tv.currentPin())
                awaitMain(15000) { activity!!.isFinishing }
                assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
                assertTrue(CastManager.isGarralia)
            }
        } finally {
            tv.stop()
        }
    }

    @Test
    fun fireTvShowsAPinAndTheTypedPinPairsIt() {
        // The program's Fire TV ports: the launch on 8009, the remote over HTTPS on 8080.
        val tv = FireTv(FireTv.DEFAULT_DIAL_PORT, FireTv.DEFAULT_REMOTE_PORT).start()
        try {
            FavoritesStore.instance = null
            val device = ConnectableDevice("127.0.0.1", "Stand-in Fire TV", "AFTMM", "Amazon").apply {
                addService(DeviceService(ServiceDescription("127.0.0.1", 8009), "FireTV"))
            }
            DiscoveryManager.getInstance().allDevices["127.0.0.1"] = device
            ActivityScenario.launchActivityForResult(ListDeviceActivity::class.java).use { scenario ->
                var activity: ListDeviceActivity? = null
                scenario.onActivity { activity = it }
                activity!!.connectDevice(device, 0)
                awaitMain(15000) { tv.currentPin() != null && ShadowAlertDialog.getLatestAlertDialog() != null }
                enterPin(tv.currentPin())
                awaitMain(15000) { activity!!.isFinishing }
                assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
                assertTrue(tv.tokens().contains(FavoritesStore.getInstance().pairedTokens()["127.0.0.1"]))
            }
        } finally {
            DiscoveryManager.getInstance().allDevices.clear()
            tv.stop()
        }
    }

    @Test
    fun sonyShowsAPinAndTheTypedPinLogsIn() {
        val tv = SonyTv(null, 0).start()
        try {
            FavoritesStore.instance = null
            // The TV's address with the stand-in's port: the program asks http://<address>/.
            val address = "127.0.0.1:" + tv.port()
            val device = ConnectableDevice(address, "Stand-in Bravia", "KD-55", "Sony")
            ActivityScenario.launchActivityForResult(ListDeviceActivity::class.java).use { scenario ->
                var activity: ListDeviceActivity? = null
                scenario.onActivity { activity = it }
                activity!!.connectDevice(device, 0)
                awaitMain(15000) { ShadowAlertDialog.getLatestAlertDialog() != null }
                enterPin(tv.pin())
                awaitMain(15000) { activity!!.isFinishing }
                assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
                assertEquals(PelteVoHelper.statusCode, FavoritesStore.getInstance().registeredDevices[address])
            }
        } finally {
            tv.stop()
        }
    }

    @Test
    fun refusedConnectionShowsTheFailure() {
        ActivityScenario.launch(ListDeviceActivity::class.java).use { scenario ->
            scenario.onActivity { it.connectDevice(garraliaDevice(), 0) }
            awaitMain(15000) { ShadowAlertDialog.getLatestAlertDialog() != null }
            val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            assertEquals("Could not connect", dialog.title)
        }
    }
}
