package app.server

import app.media.MediaType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * The phone-side server that a TV pulls a cast file from: the whole file, or the byte range a player asks for; the next
 * cast's server takes the port at once.
 */
class MediaServerTest {

    @Test
    fun servesTheFileAndItsRanges() {
        val file = File.createTempFile("cast", ".mp4").apply { writeBytes(ByteArray(1000) { it.toByte() }) }
        val port = ServerSocket(0).use { it.localPort }
        val server = MediaServer(port)
        server.filePath = file.path
        server.mediaType = MediaType.VIDEO
        server.start()
        try {
            val whole = URL("http://127.0.0.1:$port${file.path}").openConnection() as HttpURLConnection
            assertEquals(200, whole.responseCode)
            assertEquals("video/mp4", whole.contentType)
            assertArrayEquals(file.readBytes(), whole.inputStream.readBytes())

            val part = URL("http://127.0.0.1:$port${file.path}").openConnection() as HttpURLConnection
            part.setRequestProperty("Range", "bytes=100-199")
            assertEquals(206, part.responseCode)
            assertEquals("bytes 100-199/1000", part.getHeaderField("Content-Range"))
            assertArrayEquals(file.readBytes().copyOfRange(100, 200), part.inputStream.readBytes())

            // A suffix range asks for the file's last bytes.
            val tail = URL("http://127.0.0.1:$port${file.path}").openConnection() as HttpURLConnection
            tail.setRequestProperty("Range", "bytes=-100")
            assertEquals(206, tail.responseCode)
            assertEquals("bytes 900-999/1000", tail.getHeaderField("Content-Range"))
            assertArrayEquals(file.readBytes().copyOfRange(900, 1000), tail.inputStream.readBytes())
        } finally {
            server.stop()
            file.delete()
        }
    }

    @Test
    fun aStoppedServersPortTakesTheNextServerAtOnce() {
        // Each cast stops the last server and starts one on the same port; a port still held throws BindException.
        val port = ServerSocket(0).use { it.localPort }
        repeat(20) {
            val server = MediaServer(port)
            server.start()
            Thread.sleep(20) // its thread waits for the TV, as between two casts
            server.stop()
        }
    }
}
