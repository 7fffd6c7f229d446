/*
 * Runs RemoteController's key, power, channel-list and text calls against a local RokuTv and
 * checks what the TV recorded. Before each test the TV is started, a client is connected to it,
 * the channel cache is emptied and powerOn is set to true. After each test the client is dropped,
 * because RemoteController's state is static and shared across tests. Sends finish asynchronously,
 * so each test uses awaitMain to wait until the TV's record reaches the expected size before it
 * asserts.
 */
package app.remote.control

import keys.InputSource
import keys.KeyEventType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.model.RokuChannel
import standin.RokuTv
import standin.awaitMain
import standin.connectClient

/** The Roku remote (RemoteController and its jobs) against the stand-in Roku TV, over HTTP ECP. */
@RunWith(RobolectricTestRunner::class)
class RemoteControllerTest {
    private val tv = RokuTv("test-secret", 0, -1)

    @Before
    fun connect() {
        tv.start()
        // As the device list connects a Roku: a client on the TV's ECP address.
        tv.connectClient()
        // An empty cache makes the first loadChannels go to the TV. With powerOn true, the first
        // POWER_OFF press is sent as PowerOff.
        RemoteController.channels = emptyList<Any>()
        RemoteController.powerOn = true
    }

    @After
    fun disconnect() {
        // Without this, a later test could send to this stopped TV through the leftover client.
        RemoteController.client = null
        tv.stop()
    }

    @Test
    fun keysReachTheTvAsPressDownAndUp() {
        RemoteController.pressKey(InputSource.SELECT)
        RemoteController.sendKey(InputSource.VOLUME_UP, KeyEventType.KEY_DOWN) {}
        RemoteController.sendKey(InputSource.VOLUME_UP, KeyEventType.KEY_UP) {}
        awaitMain { tv.keyEvents().size == 3 }
        // The events are compared as a set, so arrival order is not checked. pressKey records one
        // keypress, and the two sendKey calls record keydown and keyup.
        assertEquals(setOf("keypress:Select", "keydown:VolumeUp", "keyup:VolumeUp"), tv.keyEvents().toSet())
    }

    @Test
    fun powerKeyAlternatesOffAndOn() {
        RemoteController.pressKey(InputSource.POWER_OFF)
        awaitMain { tv.keyEvents().size == 1 }
        // The same key pressed a second time goes out as PowerOn, which shows the stored power
        // state flipped after the first press.
        RemoteController.pressKey(InputSource.POWER_OFF)
        awaitMain { tv.keyEvents().size == 2 }
        assertEquals(listOf("keypress:PowerOff", "keypress:PowerOn"), tv.keyEvents())
    }

    @Test
    fun channelListLoadsAndIsCached() {
        var result: Result<List<*>>? = null
        RemoteController.loadChannels(false) { result = it }
        awaitMain { result != null }
        // The TV's first app arrives as RokuChannel("12", "Netflix"), and the cache holds one
        // entry per app the TV lists.
        assertEquals(RokuChannel("12", "Netflix"), result!!.getOrThrow().first())
        assertEquals(tv.apps().size, RemoteController.channels.size)
        // A second load without forceRefresh answers from the cache.
        tv.clearReceived()
        RemoteController.loadChannels(false) { result = it }
        // There is no wait here: a cached answer must not reach the TV at all, so received() is
        // still empty straight after the call.
        assertTrue(tv.received().isEmpty())
    }

    @Test
    fun textArrivesAsLitKeys() {
        RemoteController.sendText("hi")
        // The whole string "hi" must come out of the TV's typed-text record.
        awaitMain { tv.typedText() == "hi" }
    }
}
