package solmenia.app.tvremote.ui.fragment.keyboard

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import app.cast.listeners.CastManager
import app.remote.control.RemoteController
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.RokuService
import com.connectsdk.service.config.ServiceDescription
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import standin.LgTv
import standin.RokuTv
import standin.awaitMain
import standin.connectClient
import standin.connectDevice
import standin.disconnectLg

/**
 * Typing on the TV from the Roku remote's keyboard and voice buttons: on the keyboard screen each character and
 * each delete reach the stand-in TV (with an LG TV the final enter does, and the screen closes); what the speech
 * input heard is typed.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardFragmentTest {
    private val tv = RokuTv("test-secret", 0, -1)

    @Before
    fun connect() {
        tv.start()
        // As the device list connects a Roku: the ECP client on the TV's address, and the TV as the connected device.
        tv.connectClient()
        CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Roku TV", "Roku", "Roku").apply {
            addService(RokuService(ServiceDescription("127.0.0.1", tv.ecpPort())))
        }
    }

    @After
    fun disconnect() {
        CastManager.connectedDevice = null
        RemoteController.client = null
        tv.stop()
    }

    private fun screen(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /** Opens the keyboard screen by the Roku remote's keyboard button and hands it to [steps]. */
    private fun onKeyboard(steps: (KeyboardFragment, ActivityScenario<MainActivity>) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var keyboard: KeyboardFragment
            scenario.onActivity { activity ->
                (screen(activity) as RemoteFragment).binding.standardRemote.actionButton7.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                keyboard = screen(activity) as KeyboardFragment
            }
            steps(keyboard, scenario)
        }
    }

    @Test
    fun typedCharactersAndDeletesReachTheTv() = onKeyboard { keyboard, scenario ->
        // Each key goes in its own request, so the test types at a person's pace: one answer before the next key.
        scenario.onActivity { keyboard.binding.searchField.setText("h") }
        awaitMain { tv.typedText() == "h" }
        scenario.onActivity { keyboard.binding.searchField.setText("hi") }
        awaitMain { tv.typedText() == "hi" }
        scenario.onActivity { keyboard.binding.searchField.setText("h") }
        awaitMain { tv.keyEvents().contains("keypress:Backspace") }
        assertEquals("h", keyboard.lastText)
    }

    @Test
    fun theEnterReachesTheLgTvAndClosesTheScreen() {
        val lg = LgTv(0, 0, -1).start()
        try {
            onKeyboard { keyboard, scenario ->
                lg.connectDevice()
                scenario.onActivity { activity ->
                    keyboard.binding.searchField.setText("o")
                    // A text with the enter is not typed character by character: it only sends the enter.
                    keyboard.binding.searchField.setText("ok\n")
                    shadowOf(Looper.getMainLooper()).idle()
                    assertEquals(R.id.navigation_touch, activity.navController.currentDestination?.id)
                }
                awaitMain { lg.textEvents().size == 2 }
                assertEquals(listOf("insert o", "enter"), lg.textEvents())
            }
        } finally {
            disconnectLg()
            lg.stop()
        }
    }

    @Test
    fun theVoiceButtonTypesWhatWasSaid() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                (screen(activity) as RemoteFragment).binding.standardRemote.actionButton13.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val speech = shadowOf(activity).nextStartedActivityForResult
                assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.action)
                val said = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("news", "nose"))
                shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, said)
            }
            awaitMain { tv.typedText() == "news" }
        }
    }
}
