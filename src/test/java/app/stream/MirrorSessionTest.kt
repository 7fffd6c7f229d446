package app.stream

import app.mirror.MirrorViewModel
import app.service.ServiceMessage
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import standin.LgTv
import standin.awaitMain
import standin.connectDevice
import standin.disconnectLg
import java.io.DataInputStream
import java.net.Socket

/**
 * Mirroring to a TV: once the mirror service reports itself ready, MirrorViewModel serves the MJPEG stream and sends
 * the TV its address (here the stand-in LG TV, through its media viewer); a client gets the latest captured frame as
 * a part of the multipart response.
 */
@RunWith(RobolectricTestRunner::class)
class MirrorSessionTest {
    private val viewModel = MirrorViewModel()
    private val tv = LgTv(0, 0, -1)

    @After
    fun stop() {
        viewModel.streamConfig.stop()
        MirrorSession.frame = null
        disconnectLg()
        tv.stop()
    }

    @Test
    fun aReadyMirrorServesTheStreamTheTvIsSent() {
        tv.start().connectDevice()
        viewModel.handleServiceMessage(ServiceMessage(active = true, ready = true))
        val port = RemoteApplication.instance.resources.getInteger(R.integer.stream_port)
        awaitMain { tv.mediaOpened().isNotEmpty() }
        assertTrue(tv.mediaOpened().single().endsWith(":$port/stream.mjpeg"))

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
