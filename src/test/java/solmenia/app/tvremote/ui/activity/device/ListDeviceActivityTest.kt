package solmenia.app.tvremote.ui.activity.device

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import app.cast.listeners.CastManager
import app.firetv.commands.FireTVController
import app.garralia.pairing.GarraliaSession
import app.peltevo.PelteVoHelper
import app.remote.control.RemoteController
import app.support.FavoritesStore
import app.tvremote.tasks.PinDialogState
import com.connectsdk.discovery.DiscoveryManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import shortcuts.AppShortcuts
import standin.AndroidTv
import standin.FireTv
import standin.GarraliaTv
import standin.RokuTv
import standin.SamsungTv
import standin.SonyTv
import standin.awaitMain
import standin.closeSamsungChannel
import standin.newDiscovery
import standin.pickDevice
import standin.tapDeviceRow
import standin.typePinShown

/**
 * The device list as a user meets it: the stand-in TVs announce themselves on this machine (each on a loopback
 * address of its own, as TVs on a network), discovery lists them, and a tap on a TV's row runs its brand's connect,
 * with the PIN it shows where it asks for one (after a wrong one, the failure alert leads back to the PIN dialog); the
 * list answers RESULT_OK. A TV that does not answer shows the failure alert.
 */
@RunWith(RobolectricTestRunner::class)
class ListDeviceActivityTest {

    @Before
    fun setUp() {
        newDiscovery()
        System.setProperty(DiscoveryManager.MDNS_ADDRESS_PROPERTY, "127.0.0.1")
        FavoritesStore.instance = null
    }

    @After
    fun tearDown() {
        DiscoveryManager.getInstance().stop()
        System.clearProperty(DiscoveryManager.MDNS_ADDRESS_PROPERTY)
        CastManager.connectedDevice = null
        CastManager.usesGarraliaSession = false
        CastManager.usesPinDialog = false
        RemoteController.client = null
        GarraliaSession.api = null
        GarraliaSession.authToken = null
        FireTVController.remoteApi = null
        FireTVController.clientToken = null
        PelteVoHelper.sessionState = null
        PelteVoHelper.sonyClientId = null
        PinDialogState.getInstance().disconnect()
        closeSamsungChannel()
    }

    @Test
    fun tvsFoundBySsdpConnectByTheirRows() {
        val roku = RokuTv("test-secret").setFriendlyName("Living Room Roku")
        val sony = SonyTv(null, SonyTv.DEFAULT_PORT).announceAt("127.0.0.3")
        val samsung = SamsungTv().announceAt("127.0.0.4")
        try {
            roku.start()
            sony.start()
            samsung.start()
            assertEquals(Activity.RESULT_OK, pickDevice("127.0.0.1"))
            assertEquals("Living Room Roku", CastManager.connectedDevice!!.friendlyName)
            assertTrue(CastManager.isRoku())
            assertNotNull(RemoteController.client)

            assertEquals(Activity.RESULT_OK, pickDevice("127.0.0.3", answer = typePinShown(sony::pin)))
            assertEquals(PelteVoHelper.statusCode, FavoritesStore.getInstance().registeredDevices["127.0.0.3"])

            assertEquals(Activity.RESULT_OK, pickDevice("127.0.0.4"))
            assertTrue(CastManager.isSamsung())
            awaitMain { AppShortcuts.enabled }
            assertEquals(1, samsung.tokens().size)
        } finally {
            roku.stop()
            sony.stop()
            samsung.stop()
        }
    }

    @Test
    fun tvsFoundByMdnsConnectByTheirRows() {
        val garralia = GarraliaTv().announceAt("127.0.0.5")
        val fireTv = FireTv().announceAt("127.0.0.6")
        val androidTv = AndroidTv().announceAt("127.0.0.7")
        try {
            garralia.start()
            fireTv.start()
            androidTv.start()
            // A wrong PIN first: the failure alert's button brings the PIN dialog back.
            val wrongThenRight = {
                typePinShown { garralia.currentPin()?.let { if (it == "0000") "0001" else "0000" } }()
                awaitMain { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "Pairing failed" }
                val retry = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                assertTrue(retry.isShown)
                retry.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                typePinShown(garralia::currentPin)()
            }
            assertEquals(Activity.RESULT_OK, pickDevice("127.0.0.5", answer = wrongThenRight))
            assertTrue(CastManager.isGarralia)

            // The list shows the Fire TV's DIAL device; its own service, found apart, is what the connect looks up.
            val fireTvService = {
                DiscoveryManager.getInstance().allDevices.values
                    .any { it.friendlyName == FireTv.FRIENDLY_NAME && it.getServiceByName("FireTV") != null }
            }
            assertEquals(Activity.RESULT_OK, pickDevice("127.0.0.6", fireTvService, typePinShown(fireTv::currentPin)))
            assertTrue(fireTv.tokens().contains(FavoritesStore.getInstance().pairedTokens()["127.0.0.6"]))

            assertEquals(Activity.RESULT_OK, pickDevice("127.0.0.7", answer = typePinShown(androidTv::currentPin)))
            assertTrue(CastManager.usesPinDialog)
            assertEquals(1, androidTv.pairedCount())
        } finally {
            garralia.stop()
            fireTv.stop()
            androidTv.stop()
        }
    }

    @Test
    fun aTvThatDoesNotAnswerShowsTheFailure() {
        // It advertises a port that the program does not use (it asks the Garralia API on 7345, where nothing answers).
        val tv = GarraliaTv(0).announceAt("127.0.0.8").start()
        try {
            val title = tapDeviceRow("127.0.0.8") { _, _ ->
                awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title
            }
            assertEquals("Could not connect", title)
        } finally {
            tv.stop()
        }
    }
}
