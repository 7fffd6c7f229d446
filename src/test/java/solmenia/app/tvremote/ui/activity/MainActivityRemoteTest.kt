/*
 * Launches MainActivity against a local Roku TV server, sends a select keypress, a volume-up
 * key-down and a channel launch through it, and checks that the server recorded exactly those.
 */
package solmenia.app.tvremote.ui.activity

import androidx.test.core.app.ActivityScenario
import app.remote.control.RemoteController
import keys.InputSource
import keys.KeyEventType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.RokuTv
import standin.awaitMain
import standin.connectClient

/** MainActivity as the screens' RemoteController: Roku keys and channel launches reach the stand-in Roku TV. */
@RunWith(RobolectricTestRunner::class)
class MainActivityRemoteTest {
    private val tv = RokuTv("test-secret", 0, -1)

    @Before
    fun connect() {
        tv.start()
        tv.connectClient()
    }

    @After
    fun disconnect() {
        // RemoteController.client is held on the class, so it is cleared before the server stops
        // to keep the next test from reusing it.
        RemoteController.client = null
        tv.stop()
    }

    @Test
    fun rokuKeysAndChannelsReachTheTv() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.sendKeyEvent(InputSource.SELECT)
                activity.sendKeyEvent(InputSource.VOLUME_UP, KeyEventType.KEY_DOWN)
                activity.launchChannel("12")
            }
            awaitMain { tv.keyEvents().size == 2 && tv.launchedApps().size == 1 }
            // Compared as a set, so the order in which the two key events arrive is not checked.
            assertEquals(setOf("keypress:Select", "keydown:VolumeUp"), tv.keyEvents().toSet())
            assertEquals(listOf("12"), tv.launchedApps())
        }
    }
}
