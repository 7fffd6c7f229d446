package app.garralia.client

import app.support.FavoritesStore
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import solmenia.app.tvremote.R
import solmenia.app.tvremote.api.garralia.response.ListOfInputsResponse
import solmenia.app.tvremote.api.garralia.response.PairedResponse
import solmenia.app.tvremote.api.garralia.response.PairingResponse
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.GarraliaApp
import standin.GarraliaTv

/**
 * The Garralia client (GarraliaClient and its calls) against the stand-in Garralia TV, over HTTPS with the TV's
 * self-signed certificate.
 */
@RunWith(RobolectricTestRunner::class)
class GarraliaClientTest {
    private val tv = GarraliaTv(0)
    private lateinit var client: GarraliaClient

    @Before
    fun connect() {
        tv.start()
        // As the device list connects a Garralia TV: a client on https://<address>:<port>/.
        client = GarraliaClient(tv.baseUrl())
    }

    @After
    fun disconnect() {
        tv.stop()
    }

    /** Pairs as the PIN dialog does, with the PIN the TV shows; returns the auth token. */
    private fun pair(): String = runBlocking {
        val pairing = (startPairing(client) as PairingResponse).item!!
        val paired = submitPin(pairing.challengeType, tv.currentPin(), pairing.pairingToken, client) as PairedResponse
        assertEquals("SUCCESS", paired.status.result)
        paired.item!!.authToken
    }

    @Test
    fun pairingWithTheRightPinGivesAToken() = runBlocking<Unit> {
        val started = startPairing(client) as PairingResponse
        assertEquals("SUCCESS", started.status.result)
        val pairing = started.item!!
        assertEquals(GarraliaTv.CHALLENGE_TYPE, pairing.challengeType)
        val pin = tv.currentPin()
        assertNotNull(pin)
        val paired = submitPin(pairing.challengeType, pin, pairing.pairingToken, client) as PairedResponse
        assertEquals("SUCCESS", paired.status.result)
        assertTrue(tv.tokens().contains(paired.item!!.authToken))
        assertNull(tv.currentPin())
    }

    @Test
    fun aWrongPinIsRefused() = runBlocking<Unit> {
        val pairing = (startPairing(client) as PairingResponse).item!!
        val wrong = if (tv.currentPin() == "0000") "0001" else "0000"
        val refused = submitPin(pairing.challengeType, wrong, pairing.pairingToken, client) as PairedResponse
        assertEquals("PAIRING_DENIED", refused.status.result)
        assertNull(refused.item)
        assertTrue(tv.tokens().isEmpty())
        // While that PIN is on screen a new start is blocked; cancelling takes it off.
        assertEquals("BLOCKED", (startPairing(client) as PairingResponse).status.result)
        cancelPairing(pairing.challengeType, pairing.pairingToken, client)
        assertNull(tv.currentPin())
        assertTrue(tv.tokens().isEmpty())
    }

    @Test
    fun aKeptTokenIsReused() = runBlocking<Unit> {
        val address = "127.0.0.1"
        val token = pair()
        // Kept per address under "garralia_connected_token", as GarraliaSession.saveToken writes it.
        FavoritesStore.getInstance().put(JSONObject(mapOf(address to token)).toString(), "garralia_connected_token")
        tv.clearReceived()
        // A later connection reads the kept token for the address and checks it with the input list.
        val kept = FavoritesStore.getInstance().all()[address]!!
        val again = GarraliaClient(tv.baseUrl())
        assertEquals("SUCCESS", (listInputs(kept, again) as ListOfInputsResponse).status.result)
        assertTrue(tv.received().none { it.path == "/startPairing" })
        assertEquals(kept, tv.received().single().header(GarraliaTv.AUTH_HEADER))
        // A token the TV no longer knows is refused.
        tv.removeToken(kept)
        try {
            listInputs(kept, again)
            fail("a forgotten token was accepted")
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }
    }

    @Test
    fun aKeyAndTypedTextReachTheTv() = runBlocking<Unit> {
        val token = pair()
        sendKey(token, arrayListOf<Any?>(1, 12), client)
        assertEquals(listOf("1:12"), tv.keys())
        // Typed text goes as one code-set 0 key per character, [0, char code], as TextTypingSender sends it.
        for (c in "Hi!") sendKey(token, arrayListOf<Any?>(0, c.code), client)
        assertEquals("Hi!", tv.typedText())
        // Without the token nothing gets through.
        try {
            sendKey("not-a-token", arrayListOf<Any?>(1, 13), client)
            fail("a key without the token was accepted")
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }
        assertEquals(4, tv.keys().size)
    }

    @Test
    fun inputsAreListedAndOneIsChosen() = runBlocking<Unit> {
        val token = pair()
        assertEquals("SUCCESS", (listInputs(token, client) as ListOfInputsResponse).status.result)
        // The app's input list (R.raw.garralia_inputs, as GarraliaSession reads it).
        val json = RemoteApplication.instance.resources.openRawResource(R.raw.garralia_inputs)
            .bufferedReader().readText()
        val inputs = Gson().fromJson(json, Array<GarraliaApp>::class.java).toList()
        assertEquals(tv.inputs().map { it.name }, inputs.map { it.name })
        val hdmi2 = inputs.first { it.name == "HDMI 2" }
        launchApp(token, hdmi2.message, hdmi2.nameSpace, hdmi2.appId, client)
        assertEquals("HDMI 2", tv.currentInput())
        // An app with a URL message is launched the same way.
        launchApp(token, "https://www.youtube.com/watch?v=1", 5, "1", client)
        assertEquals("Youtube", tv.currentInput())
        assertEquals(listOf("1/HDMI2", "5/1 https://www.youtube.com/watch?v=1"), tv.launched())
    }
}
