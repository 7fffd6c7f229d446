package solmenia.app.tvremote.ui.activity

import android.os.Looper
import androidx.test.core.app.ActivityScenario
import app.remote.control.RemoteController
import http.RokuClientHttp
import keys.InputSource
import keys.KeyEventType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import solmenia.app.tvremote.network.rokufeature.RokuService
import standin.RokuTv

/** MainActivity as the screens' RemoteController: Roku keys and channel launches reach the stand-in Roku TV. */
@RunWith(RobolectricTestRunner::class)
class MainActivityRemoteTest {
    private val tv = RokuTv("test-secret", 0, -1)

    @Before
    fun connect() {
        tv.start()
        RemoteController.client = RokuClientHttp().apply {
            service = Retrofit.Builder().baseUrl(tv.baseUrl() + "/")
                .addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(RokuService::class.java)
        }
        RemoteController.connection = null
    }

    @After
    fun disconnect() {
        RemoteController.client = null
        tv.stop()
    }

    private fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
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
            assertEquals(setOf("keypress:Select", "keydown:VolumeUp"), tv.keyEvents().toSet())
            assertEquals(listOf("12"), tv.launchedApps())
        }
    }
}
