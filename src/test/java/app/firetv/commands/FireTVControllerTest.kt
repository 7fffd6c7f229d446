/*
 * Drives FireTVController's shared static state against a local FireTv server. Before each test
 * the server starts, both Retrofit clients are pointed at its DIAL and HTTPS ports, and the token,
 * sync time and app list are cleared; after each test the clients and token are dropped and the
 * server stops. Tests either pair through launch, PIN display and verifyPin, or skip that with
 * paired(), then check keys, apps and text as the server records them. Work answered through
 * callbacks or sent in the background is waited for with awaitMain before asserting.
 */
package app.firetv.commands

import app.support.FavoritesStore
import app.trust.LenientTrustManager
import keys.KeyEventType
import keys.MediaKey
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import solmenia.app.tvremote.api.firetv.FireTVRemoteAPI
import solmenia.app.tvremote.api.firetv.LaunchTurnstileAPI
import standin.FireTv
import standin.awaitMain
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * The Fire TV client (FireTVController and its requests) against the stand-in Fire TV: the launch of
 * the remote service over HTTP, then pairing, keys, apps and text over HTTPS with its self-signed
 * certificate.
 */
@RunWith(RobolectricTestRunner::class)
class FireTVControllerTest {
    private val tv = FireTv(0, 0)
    private val address = "127.0.0.1"

    @Before
    fun connect() {
        tv.start()
        // Drops the cached store so that getInstance() builds a new one, and a token paired in an
        // earlier test is not found here.
        FavoritesStore.instance = null
        // As the device list connects a Fire TV: the launch client on the DIAL port, the remote
        // client on the HTTPS port with the app's trust-all manager (mode 3).
        FireTVController.turnstileApi = Retrofit.Builder().baseUrl("http://$address:${tv.dialPort()}/")
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(LaunchTurnstileAPI::class.java)
        val manager = LenientTrustManager(3)
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(manager), SecureRandom())
        FireTVController.remoteApi = Retrofit.Builder().baseUrl("https://$address:${tv.remotePort()}/")
            .client(
                OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.socketFactory, manager as X509TrustManager)
                    .hostnameVerifier { _, _ -> true }
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(FireTVRemoteAPI::class.java)
        // FireTVController's fields outlive a test, so the token, sync time and app list are reset
        // here. Setting lastSyncTime to 0 is what lets launchStartsTheRemoteService show that the
        // launch set it.
        FireTVController.clientToken = null
        FireTVController.lastSyncTime = 0L
        FireTVController.apps = emptyList()
    }

    @After
    fun disconnect() {
        FireTVController.remoteApi = null
        FireTVController.turnstileApi = null
        FireTVController.clientToken = null
        tv.stop()
    }

    /** A TV paired earlier: its token is known to it and in use. */
    private fun paired() {
        // Skips launch and PIN: the server is marked running and already holds the token that the
        // controller will send.
        tv.setServiceRunning(true).addToken("earlier-token")
        FireTVController.clientToken = "earlier-token"
    }

    @Test
    fun launchStartsTheRemoteService() {
        runBlocking { FireTVController.LaunchTurnstileRetryCoroutine(0) }
        assertTrue(tv.isServiceRunning)
        assertTrue(FireTVController.lastSyncTime > 0L)
    }

    @Test
    fun rightPinPairsAndKeepsTheToken() {
        // The steps of the device list's connect (PairDeviceLambda): launch, no stored token, PIN.
        assertTrue(runBlocking { LaunchTurnstileLambda()() }.isSuccessful)
        // Nothing is stored for the address yet, which is the case where the connect goes on to
        // show a PIN.
        assertNull(FavoritesStore.getInstance().pairedTokens()[address])
        assertTrue(runBlocking { FireTVController.ShowPinCoroutine(FireTVController.headers, FireTVController.FRIENDLY_NAME) }.isSuccessful)
        val pin = tv.currentPin()
        assertNotNull(pin)
        var result: Boolean? = null
        // verifyPin answers through the callback, not by return, so result stays null until
        // awaitMain sees it filled.
        FireTVController.verifyPin(pin!!, address) { ok, _ -> result = ok }
        awaitMain { result != null }
        assertEquals(true, result)
        val token = FireTVController.clientToken
        assertTrue(tv.tokens().contains(token))
        assertEquals(token, FavoritesStore.getInstance().pairedTokens()[address])
        // Once paired, the app list is loaded with the new token.
        assertEquals(tv.apps().size, FireTVController.apps.size)
        // The next connect finds the stored token, and the TV still takes it.
        FireTVController.clientToken = null
        // Reads the token back from the store, as a later connect would, so the status check
        // proves the saved value and not the one left in memory.
        FireTVController.clientToken = FavoritesStore.getInstance().pairedTokens()[address]
        assertTrue(runBlocking { FireTvStatusLambda()() })
    }

    @Test
    fun wrongPinIsRefused() {
        // A fixed PIN of "4321" makes sure that the "1111" sent to verifyPin is wrong.
        tv.setFixedPin("4321")
        runBlocking { FireTVController.LaunchTurnstileRetryCoroutine(0) }
        runBlocking { FireTVController.ShowPinCoroutine(FireTVController.headers, FireTVController.FRIENDLY_NAME) }
        var result: Boolean? = null
        var error: Throwable? = null
        FireTVController.verifyPin("1111", address) { ok, e -> result = ok; error = e }
        awaitMain { result != null }
        assertEquals(false, result)
        assertNotNull(error)
        assertNull(FireTVController.clientToken)
        assertNull(FavoritesStore.getInstance().pairedTokens()[address])
        assertTrue(tv.tokens().isEmpty())
    }

    @Test
    fun keysAndMediaKeysReachTheTv() {
        paired()
        FireTVController.sendKey(MediaKey.SELECT, KeyEventType.KEY_PRESS)
        FireTVController.sendKey(MediaKey.UP, KeyEventType.KEY_DOWN)
        FireTVController.sendKey(MediaKey.MEDIA_PLAY_PAUSE, KeyEventType.KEY_PRESS)
        FireTVController.sendKey(MediaKey.MEDIA_FAST_FORWARD, KeyEventType.KEY_DOWN)
        // The keys are sent in the background and may arrive in any order, so the test waits for
        // all four and compares them as a set. KEY_DOWN shows as a ":keyDown" suffix, while
        // KEY_PRESS adds none.
        awaitMain { tv.keyEvents().size == 4 }
        assertEquals(
            setOf("FireTV:select", "FireTV:dpad_up:keyDown", "media:play", "media:scan:fast_forward:keyDown"),
            tv.keyEvents().toSet()
        )
    }

    @Test
    fun appListLoadsAndAnAppOpens() {
        paired()
        assertTrue(runBlocking { FireTVController.fetchApps() })
        // Looked up by the package of the controller's NETFLIX entry, which the launch check below
        // shows to be "com.netflix.ninja".
        val netflix = FireTVController.apps.first { it.packageName == FireTVController.NETFLIX.packageName }
        assertEquals("Netflix", netflix.name)
        assertNotNull(netflix.icon)
        runBlocking { FireTVController.StartAppCoroutine(FireTVController.headers, netflix.packageName) }
        assertEquals(listOf("com.netflix.ninja"), tv.launchedApps())
        // A token the TV no longer knows fails the "still paired?" check.
        FireTVController.clientToken = "forgotten"
        // fetchApps reports false when the server no longer knows the token.
        assertFalse(runBlocking { FireTVController.fetchApps() })
    }

    @Test
    fun keyboardTextArrives() {
        paired()
        FireTVController.sendText("hello")
        awaitMain { tv.keyboardTexts().isNotEmpty() }
        assertEquals(listOf("hello"), tv.keyboardTexts())
        // Text goes to the server's keyboard list and not to its key events, so BACKSPACE is the
        // only key event the server holds here.
        FireTVController.sendKey(MediaKey.BACKSPACE, KeyEventType.KEY_PRESS)
        awaitMain { tv.keyEvents().isNotEmpty() }
        assertEquals(listOf("FireTV:backspace"), tv.keyEvents())
    }
}
