package app.garralia.pairing

import app.garralia.client.GarraliaClient
import app.garralia.client.startPairing
import app.support.FavoritesStore
import app.ui.helper.ConnectResultHandler
import com.connectsdk.device.ConnectableDevice
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.api.garralia.response.PairingResponse
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import standin.GarraliaTv

/**
 * The Garralia PIN dialog's answer (PairingConfirmation) against the stand-in Garralia TV: the right PIN keeps the
 * TV's token for its address in FavoritesStore and in the session; a wrong one keeps none.
 */
@RunWith(RobolectricTestRunner::class)
class PairingConfirmationTest {
    private val tv = GarraliaTv(0)
    private val address = "127.0.0.1"

    @Before
    fun connect() {
        tv.start()
        FavoritesStore.instance = null
        FavoritesStore.getInstance().put(null, "garralia_connected_token")
        // As the device list connects a Garralia TV.
        GarraliaSession.api = GarraliaClient(tv.baseUrl())
        GarraliaSession.authToken = null
    }

    @After
    fun disconnect() {
        GarraliaSession.api = null
        tv.stop()
    }

    /** Starts pairing, then answers the PIN dialog with the PIN made from the one the TV shows. */
    private fun pairWith(pin: (String) -> String) = runBlocking {
        val activity = Robolectric.buildActivity(ListDeviceActivity::class.java).get()
        val device = ConnectableDevice(address, "Stand-in Garralia TV", "Garralia", "Garralia")
        val pairing = (startPairing(GarraliaSession.api!!) as PairingResponse).item!!
        PairingConfirmation(pairing, pin(tv.currentPin()), address, ConnectResultHandler(0, activity, device), activity).send()
    }

    @Test
    fun theRightPinKeepsTheTokenForTheAddress() {
        pairWith { it }
        val token = FavoritesStore.getInstance().all()[address]
        assertTrue(tv.tokens().contains(token))
        assertEquals(token, GarraliaSession.authToken)
    }

    @Test
    fun aWrongPinKeepsNoToken() {
        pairWith { if (it == "0000") "0001" else "0000" }
        assertTrue(tv.tokens().isEmpty())
        assertNull(FavoritesStore.getInstance().all()[address])
        assertNull(GarraliaSession.authToken)
    }
}
