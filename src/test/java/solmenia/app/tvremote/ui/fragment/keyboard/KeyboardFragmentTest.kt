package solmenia.app.tvremote.ui.fragment.keyboard

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.binding.SearchBoxBinding
import app.cast.listeners.CastManager
import app.remote.control.RemoteController
import app.tvremote.tasks.InputWatcher
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.RokuService
import com.connectsdk.service.config.ServiceDescription
import http.RokuClientHttp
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
import solmenia.app.tvremote.network.rokufeature.RokuService as RokuApi
import standin.RokuTv

/** Typing on the keyboard screen with a Roku TV connected: each character and each delete reach the stand-in TV. */
@RunWith(RobolectricTestRunner::class)
class KeyboardFragmentTest {
    private val tv = RokuTv("test-secret", 0, -1)
    private lateinit var fragment: KeyboardFragment
    private lateinit var watcher: InputWatcher

    @Before
    fun connect() {
        tv.start()
        // As the device list connects a Roku: the ECP client on the TV's address, and the TV as the connected device.
        RemoteController.client = RokuClientHttp().apply {
            service = Retrofit.Builder().baseUrl(tv.baseUrl() + "/")
                .addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(RokuApi::class.java)
        }
        RemoteController.connection = null
        CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Roku TV", "Roku", "Roku").apply {
            addService(RokuService(ServiceDescription("127.0.0.1", tv.ecpPort())))
        }
        // The keyboard screen's field, as its binding holds it, with the screen's watcher.
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        fragment = KeyboardFragment()
        fragment.binding = SearchBoxBinding(null, View(context), EditText(context))
        watcher = InputWatcher(fragment, 1)
    }

    @After
    fun disconnect() {
        CastManager.connectedDevice = null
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

    /** The field's text changes as the user types; the watcher sees each new text. */
    private fun type(text: String) = watcher.onTextChanged(text, 0, 0, text.length)

    @Test
    fun typedCharactersAndDeletesReachTheTv() {
        // Each key goes in its own request, so the test types at a person's pace: one answer before the next key.
        type("h")
        awaitMain { tv.typedText() == "h" }
        type("hi")
        awaitMain { tv.typedText() == "hi" }
        type("h")
        awaitMain { tv.keyEvents().contains("keypress:Backspace") }
        assertEquals("h", fragment.lastText)
    }

    @Test
    fun aTextWithTheEnterIsNotTypedCharByChar() {
        type("ok\n")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", tv.typedText())
        assertEquals("", fragment.lastText)
    }
}
