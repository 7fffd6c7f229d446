package app.stream

import app.cast.listeners.CastManager
import app.mirror.MirrorViewModel
import app.service.ServiceMessage
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.config.ServiceDescription
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import java.io.DataInputStream
import java.net.Socket

/**
 * Mirroring to a TV: once the mirror service reports itself ready, MirrorViewModel serves the MJPEG stream and sends
 * the TV its address (here an LG TV, through ConnectSDK's media player); a client gets the latest captured frame as
 * a part of the multipart response.
 */
@RunWith(RobolectricTestRunner::class)
class MirrorSessionTest {
    private val viewModel = MirrorViewModel()

    @After
    fun stop() {
        viewModel.streamConfig.stop()
        MirrorSession.frame = null
        CastManager.connectedDevice = null
    }

    @Test
    fun aReadyMirrorServesTheStreamTheTvIsSent() {
        CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "LG TV", "webOS TV", "LG Electronics")
            .apply { addService(WebOSTVService(ServiceDescription("127.0.0.1", 3000))) }
        ShadowLog.clear()
        viewModel.handleServiceMessage(ServiceMessage(active = true, ready = true))
        val port = RemoteApplication.instance.resources.getInteger(R.integer.stream_port)
        assertTrue(ShadowLog.getLogsForTag("ConnectSDK").single().msg.contains(":$port/stream.mjpeg"))

        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte())
        MirrorSession.frame = jpeg
        Socket("127.0.0.1", port).use { socket ->
            socket.getOutputStream().write("GET /stream.mjpeg HTTP/1.0\r\n\r\n".toByteArray())
            val input = DataInputStream(socket.getInputStream())
            val head = StringBuilder()
            while (!head.endsWith("Content-Length: ${jpeg.size}\r\n\r\n")) head.append(input.readByte().toInt().toChar())
            assertTrue(head.startsWith("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame"))
            val part = ByteArray(jpeg.size)
            input.readFully(part)
            assertArrayEquals(jpeg, part)
        }
    }
}
