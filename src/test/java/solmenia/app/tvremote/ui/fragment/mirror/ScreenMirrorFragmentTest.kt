/*
 * Runs the screen-mirror screen, opened from the cast hub, against a local RokuTv server under
 * Robolectric, with native graphics and the HostMediaProjection and HostImageReader shadows in
 * place of the platform's capture classes. connect() starts the TV and sets up the same connection
 * the remote tests use, and disconnect() resets the shared CastManager and RemoteController state,
 * because later tests run in the same process. The first test gives the TV no app list: start then
 * requests an install of the mirror channel and shows the install alert. The second lists the
 * channel and allows the capture. It then reads one MJPEG frame from the local stream port and
 * stops the mirror.
 */
package solmenia.app.tvremote.ui.fragment.mirror

import android.app.Activity
import android.graphics.BitmapFactory
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import app.cast.listeners.CastManager
import app.media.ConnectionMode
import app.remote.control.RemoteController
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.RokuService
import com.connectsdk.service.config.ServiceDescription
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import standin.RokuTv
import standin.HostImageReader
import standin.HostMediaProjection
import standin.awaitMain
import standin.connectClient
import standin.grantScreenCapture
import standin.openFromCastHub
import standin.runServices
import java.io.DataInputStream
import java.net.Socket

/**
 * The screen mirror, opened from the cast hub, to the stand-in Roku: the channel check and install step, then with
 * the capture allowed the Roku's mirror channel is launched with the phone's address and the stream serves the
 * captured screen until the mirror is stopped.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostMediaProjection::class, HostImageReader::class])
class ScreenMirrorFragmentTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own TV server. connect()
     * starts it and disconnect() stops it.
     */
    private val tv = RokuTv("test-secret", 0, -1)

    @Before
    fun connect() {
        tv.start()
        // start() must come first, because tv.ecpPort() on the next line is only read after the
        // server is running.
        tv.connectClient()
        CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Living Room Roku", "Roku 4K", "Roku")
            .apply { addService(RokuService(ServiceDescription("127.0.0.1", tv.ecpPort()))) }
    }

    @After
    fun disconnect() {
        CastManager.connectedDevice = null
        // The shared mode goes back to DIRECT, so a choice made on the mirror screen does not
        // carry over into later tests.
        CastManager.connectionMode = ConnectionMode.DIRECT
        RemoteController.client = null
        tv.stop()
    }

    @Test
    fun theHubOpensTheMirrorAndStartAsksTheRokuToInstallItsChannel() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val screen = activity.openFromCastHub<ScreenMirrorFragment> { it.layoutFooter }.requireView()
                // The button's label shows its state: "Start mirroring" while idle and "Stop
                // mirroring" while running, as the second test checks.
                val start = screen.findViewById<Button>(R.id.btnStart)!!
                assertEquals("Start mirroring", start.text)
                assertTrue(screen.findViewById<TextView>(R.id.textviewSteps)!!.text.startsWith("1. Tap Open settings."))
                start.performClick()
                // With no app list set, start sends an install request for the mirror channel. The
                // wait polls the TV's received requests until that path shows up, and then the
                // install alert must follow.
                awaitMain { tv.received().any { it.path == "/install/734963" } }
                awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
                assertEquals(
                    activity.getString(R.string.request_install_roku_channel_alert_title),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title
                )
            }
        }
    }

    @Test
    fun theMirrorRunsToTheRokuUntilStopped() {
        // Listing the mirror channel on the TV lets start skip the install step and go on to the
        // service and the capture request.
        tv.setApps(listOf(RokuTv.App("734963", "Screen Mirroring")))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val screen = activity.openFromCastHub<ScreenMirrorFragment> { it.layoutFooter }.requireView()
                val start = screen.findViewById<Button>(R.id.btnStart)!!
                screen.findViewById<Button>(R.id.radioDirect)!!.performClick()
                start.performClick()
                // Start hands the work to a service. The test waits until one is queued, and
                // runServices() then runs it so it can ask for the capture permission.
                awaitMain { shadowOf(activity.application).peekNextStartedService() != null }
                runServices()
                // The service asked for the capture permission; the user allows it.
                val request = shadowOf(activity).nextStartedActivityForResult
                // grantScreenCapture() builds the result data for the capture. With RESULT_OK the
                // service carries on to launch the channel, once runServices() runs it again.
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, grantScreenCapture())
                runServices()
                awaitMain { tv.launchedApps() == listOf("734963") }
                // single() fails if the launch request was missing or was sent more than once. The
                // query carries the phone's address as contentId.
                val launch = tv.received().single { it.path == "/launch/734963" }
                assertEquals("contentId=${CastManager.localIp}&mediaType=1", launch.query)
                assertEquals("Stop mirroring", start.text)

                // The stream is served on the local host, at the port given in the app's
                // resources.
                val port = activity.resources.getInteger(R.integer.stream_port)
                Socket("127.0.0.1", port).use { socket ->
                    socket.soTimeout = 5000
                    socket.getOutputStream().write("GET /stream.mjpeg HTTP/1.0\r\n\r\n".toByteArray())
                    val input = DataInputStream(socket.getInputStream())
                    val head = StringBuilder()
                    // The loop reads one byte at a time and stops only once a blank line has ended
                    // the text and a Content-Length has been seen. The first blank line can end a
                    // head that has no length, so both conditions are needed. The 5-second
                    // soTimeout turns a stalled stream into an exception instead of a hang.
                    while (!head.endsWith("\r\n\r\n") || !head.contains("Content-Length")) head.append(input.readByte().toInt().toChar())
                    // The buffer size comes from the first Content-Length in the collected text.
                    // For example, "Content-Length: 4096" gives a 4096-byte buffer, which
                    // readFully fills exactly.
                    val frame = ByteArray(Regex("Content-Length: (\\d+)").find(head)!!.groupValues[1].toInt())
                    input.readFully(frame)
                    // The screen, as a JPEG of its size.
                    assertEquals(activity.resources.displayMetrics.widthPixels, BitmapFactory.decodeByteArray(frame, 0, frame.size).width)

                    // Stop: the open stream ends and the button offers the start again.
                    start.performClick()
                    // The stop also goes through the service, so it is run before the stream is
                    // drained.
                    runServices()
                    // read() returns -1 at the end of the stream. Each pass checks the 5-second
                    // deadline, so a stream that keeps sending fails the test instead of looping
                    // forever.
                    val end = System.currentTimeMillis() + 5000
                    while (input.read(frame) >= 0) assertTrue(System.currentTimeMillis() < end)
                }
                // The label is reset asynchronously, so the test waits for it instead of asserting
                // it once.
                awaitMain { start.text == "Start mirroring" }
            }
        }
    }
}
