package app.remote.control

import keys.InputSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.RokuTv
import java.net.ConnectException

/**
 * The Roku ECP-session fallback: the device list's result callback (CaptureLambda case 0) gets a failed
 * HTTP result and opens the websocket to the stand-in Roku TV, which RokuSocketListener authenticates with the
 * socket secret from the key helper's setting.
 */
@RunWith(RobolectricTestRunner::class)
class RokuSocketFallbackTest {
    // The fallback always dials the TV's ECP port, 8060.
    private val tv = RokuTv("test-secret", RokuTv.DEFAULT_ECP_PORT, -1)

    @Before
    fun start() {
        tv.start()
        RemoteController.client = null
        RemoteController.connection = null
        RemoteController.channels = emptyList<Any>()
    }

    @After
    fun stop() {
        RemoteController.connection?.socket?.close(1000, null)
        RemoteController.connection = null
        System.clearProperty("tvremote.socket_secret")
        tv.stop()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(condition())
    }

    @Test
    fun refusedHttpOpensTheSessionThatCarriesChannelsAndKeys() {
        System.setProperty("tvremote.socket_secret", "test-secret")
        CaptureLambda("127.0.0.1", 0).invoke(Result.failure<List<*>>(ConnectException("refused")))
        await { RemoteController.connection?.isConnected == true }
        await { RemoteController.channels.size == tv.apps().size }
        RemoteController.pressKey(InputSource.SELECT)
        await { tv.keyEvents().contains("keypress:Select") }
        assertEquals(1, tv.authenticatedSessions())
    }

    @Test
    fun wrongSecretIsRefused() {
        System.setProperty("tvremote.socket_secret", "not-the-secret")
        CaptureLambda("127.0.0.1", 0).invoke(Result.failure<List<*>>(ConnectException("refused")))
        // The listener closes the session on the TV's refusal.
        await { tv.received().any { it.channel == "ws" && it.method == "CLOSE" } }
        assertFalse(RemoteController.connection!!.isConnected)
        assertEquals(0, tv.authenticatedSessions())
    }

    @Test
    fun successfulHttpResultOpensNoSession() {
        CaptureLambda("127.0.0.1", 0).invoke(Result.success(emptyList<Any>()))
        assertEquals(null, RemoteController.connection)
    }
}
