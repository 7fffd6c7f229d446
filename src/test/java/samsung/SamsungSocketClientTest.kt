package samsung

import app.support.FavoritesStore
import app.trust.LenientTrustManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shortcuts.AppShortcuts
import standin.MiniJson
import standin.SamsungTv
import java.net.URI
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

/**
 * The Samsung client (SamsungSocketClient and AppShortcuts) against the stand-in Samsung TV: the secure
 * websocket with its self-signed certificate, the token it gives kept for its address and sent next time,
 * then keys, text, mouse moves and an app launch as messages on the channel.
 */
@RunWith(RobolectricTestRunner::class)
class SamsungSocketClientTest {
    private val tv = SamsungTv(0)
    private val address = "127.0.0.1"

    @Before
    fun start() {
        tv.start()
        FavoritesStore.instance = null
        AppShortcuts.active = false
        AppShortcuts.enabled = false
        AppShortcuts.shortcutApps = ArrayList()
    }

    @After
    fun stop() {
        AppShortcuts.client?.closeBlocking()
        AppShortcuts.client = null
        tv.stop()
    }

    /**
     * As the device list connects a Samsung TV (ListDeviceActivity.connectCastDevice, not in the build): the
     * same URL with the stored token, on the stand-in's port, and the app's trust-all manager (mode 1).
     */
    private fun connect() {
        val token = FavoritesStore.getInstance().getSamsungTokens()[address]
        val url = "wss://" + address + ":" + tv.port() +
                "/api/v2/channels/samsung.remote.control?name=VFYgUmVtb3Rl&token=" + (token ?: "12345678")
        AppShortcuts.client = SamsungSocketClient(URI(url))
        val sslContext = SSLContext.getInstance("TLSv1.2")
        sslContext.init(null, arrayOf<TrustManager>(LenientTrustManager(1)), SecureRandom())
        AppShortcuts.client?.setSocketFactory(sslContext.socketFactory)
        val client = AppShortcuts.client
        if (client != null && !client.isOpen) AppShortcuts.client?.connect()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    /** The params of the last message the stand-in received. */
    @Suppress("UNCHECKED_CAST")
    private fun lastMessage(): Map<String, Any?> = MiniJson.parseObject(tv.received().last().body)

    @Test
    fun pairsKeepsTheTokenAndSendsKeysTextAndLaunch() {
        connect()
        await { AppShortcuts.enabled }
        assertTrue(AppShortcuts.active)
        // First connect: no stored token, so the TV takes the client as new and gives a token, kept for the address.
        val first = tv.connections()[0]
        assertEquals("TV Remote", first.name)
        assertEquals("12345678", first.sentToken)
        assertFalse(first.tokenKnown)
        val token = FavoritesStore.getInstance().getSamsungTokens()[address]
        assertNotNull(token)
        assertEquals(first.givenToken, token)
        // Once accepted, the app list is asked for and kept.
        await { AppShortcuts.shortcutApps.size == tv.apps().size }
        assertEquals(tv.apps().map { it.appId }, AppShortcuts.shortcutApps.map { it.appId })

        // A key, in the Samsung TV's documented remote-key message (the app's key sender is in MainActivity).
        AppShortcuts.send(
            "ms.remote.control",
            hashMapOf("Cmd" to "Click", "DataOfCmd" to "KEY_ENTER", "Option" to "false", "TypeOfRemote" to "SendRemoteKey")
        )
        await { tv.keys() == listOf("KEY_ENTER") }
        assertEquals("ms.remote.control", lastMessage()["method"])
        assertEquals(
            mapOf("Cmd" to "Click", "DataOfCmd" to "KEY_ENTER", "Option" to "false", "TypeOfRemote" to "SendRemoteKey"),
            lastMessage()["params"]
        )

        // Text, as the keyboard and the voice input send it.
        AppShortcuts.sendText("Hello TV")
        await { tv.texts() == listOf("Hello TV") }

        // A mouse move, as RemoteTouchListener builds it.
        val position = hashMapOf<String, Any>("x" to 3, "y" to -4, "Time" to System.currentTimeMillis())
        AppShortcuts.send("ms.remote.control", hashMapOf("Cmd" to "Move", "Position" to position, "TypeOfRemote" to "ProcessMouseDevice"))
        await { tv.moves() == listOf("3,-4") }

        // An app launch, as MirrorViewModel builds it.
        val payload = hashMapOf<String, Any>("action_type" to "NATIVE_LAUNCH", "appId" to "org.tizen.browser", "metaTag" to "http://10.0.0.2:8080")
        AppShortcuts.send("ms.channel.emit", hashMapOf("data" to payload, "event" to "ed.apps.launch", "to" to "host"))
        await { tv.launchedApps().size == 1 }
        assertEquals("org.tizen.browser", tv.launchedApps()[0]["appId"])
        assertEquals("NATIVE_LAUNCH", tv.launchedApps()[0]["action_type"])
        assertEquals("http://10.0.0.2:8080", tv.launchedApps()[0]["metaTag"])

        // Next connect: the stored token is sent, and the TV knows it.
        AppShortcuts.client?.closeBlocking()
        assertFalse(AppShortcuts.active)
        connect()
        await { AppShortcuts.enabled }
        val second = tv.connections()[1]
        assertEquals(token, second.sentToken)
        assertTrue(second.tokenKnown)
        assertEquals(token, FavoritesStore.getInstance().getSamsungTokens()[address])
    }

    @Test
    fun refusedClientKeepsNoToken() {
        tv.setRefuseNew(true)
        connect()
        await { tv.connections().size == 1 && AppShortcuts.client!!.isClosed }
        assertFalse(AppShortcuts.enabled)
        assertFalse(AppShortcuts.active)
        assertNull(tv.connections()[0].givenToken)
        assertNull(FavoritesStore.getInstance().getSamsungTokens()[address])
    }

    @Test
    fun unknownTokenGetsANewOne() {
        // A token the TV no longer knows (e.g. after a reset): it takes the client as new and gives a new token.
        FavoritesStore.getInstance().put("{\"$address\":\"99999999\"}", "samsung_tokens")
        connect()
        await { AppShortcuts.enabled }
        assertEquals("99999999", tv.connections()[0].sentToken)
        assertFalse(tv.connections()[0].tokenKnown)
        val token = FavoritesStore.getInstance().getSamsungTokens()[address]
        assertNotEquals("99999999", token)
        assertTrue(tv.tokens().contains(token))
    }
}
