/*
 * Serves one local file over plain HTTP from a socket loop. start opens the port and accepts
 * connections on a daemon thread. Each connection gets its own daemon thread, which answers a
 * single request and closes. stop closes the port to end the loop. The served file and its type
 * are read fresh on every request, so changing filePath or mediaType switches what the TV gets
 * without a restart.
 */
package app.server

import app.media.MediaType
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import kotlin.concurrent.thread

/**
 * The phone-side HTTP server that the TV pulls a local photo, video or song from while it is cast: every GET
 * on the port answers the file at filePath (byte ranges too, which the TVs' players ask for), typed by mediaType.
 */
class MediaServer(val port: Int) {
    /**
     * Volatile because connection threads read it while another thread sets it.
     */
    @Volatile
    var mediaType: MediaType = MediaType.IMAGE

    @Volatile
    var filePath: String = ""

    private var serverSocket: ServerSocket? = null
    private var acceptThread: Thread? = null

    fun start() {
        val server = ServerSocket(port)
        serverSocket = server
        // Blocks in accept. Closing the server socket in stop makes accept throw SocketException,
        // which ends this thread.
        acceptThread = thread(name = "MediaServer", isDaemon = true) {
            try {
                while (true) {
                    val socket = server.accept()
                    thread(isDaemon = true) {
                        try {
                            // use closes the socket after one answer, matching the Connection:
                            // close header.
                            socket.use { answer(it) }
                        } catch (e: IOException) {
                            // the TV closed the connection
                        }
                    }
                }
            } catch (e: SocketException) {
                // stop() closed the server socket
            }
        }
    }

    /** Closes the port and waits for the accepting thread, which holds it until it ends, so a new server can take it. */
    fun stop() {
        serverSocket?.close()
        acceptThread?.join()
        serverSocket = null
        acceptThread = null
    }

    private fun answer(socket: Socket) {
        // ISO-8859-1 maps each byte to one char, so header bytes pass unchanged. Lines are read
        // until the blank line that ends the headers or the end of the stream.
        val reader = socket.getInputStream().bufferedReader(Charsets.ISO_8859_1)
        val requestLine = reader.readLine() ?: return
        var range: String? = null
        while (true) {
            val line = reader.readLine()
            if (line.isNullOrEmpty()) break
            if (line.startsWith("Range:", ignoreCase = true)) range = line.substringAfter(':').trim()
        }
        val out = socket.getOutputStream()
        val file = File(filePath)
        if (!file.isFile) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            return
        }
        val length = file.length()
        var first = 0L
        var last = length - 1
        val partial = range != null && range.startsWith("bytes=")
        if (partial) {
            // Only the first range is used. With a length of 1000: bytes=200- gives 200-999,
            // bytes=-100 gives 900-999, and bytes=0-1500 gives 0-999.
            val bounds = range!!.removePrefix("bytes=").substringBefore(',').split('-')
            if (bounds[0].isNotEmpty()) first = bounds[0].toLong()
            else if (bounds.size > 1 && bounds[1].isNotEmpty()) first = maxOf(0L, length - bounds[1].toLong())
            if (bounds[0].isNotEmpty() && bounds.size > 1 && bounds[1].isNotEmpty()) last = minOf(bounds[1].toLong(), length - 1)
        }
        val contentType = when (mediaType) {
            MediaType.IMAGE -> "image/jpeg"
            MediaType.VIDEO -> "video/mp4"
            MediaType.AUDIO -> "audio/mpeg"
        }
        val headers = StringBuilder()
            .append(if (partial) "HTTP/1.1 206 Partial Content\r\n" else "HTTP/1.1 200 OK\r\n")
            .append("Content-Type: ").append(contentType).append("\r\n")
            .append("Content-Length: ").append(last - first + 1).append("\r\n")
            .append("Accept-Ranges: bytes\r\n")
        if (partial) headers.append("Content-Range: bytes ").append(first).append('-').append(last).append('/').append(length).append("\r\n")
        headers.append("Connection: close\r\n\r\n")
        out.write(headers.toString().toByteArray(Charsets.ISO_8859_1))
        // A HEAD request gets the same headers without the body.
        if (requestLine.startsWith("HEAD")) return
        RandomAccessFile(file, "r").use { data ->
            data.seek(first)
            val buffer = ByteArray(64 * 1024)
            var left = last - first + 1
            while (left > 0) {
                // Reads at most what is left of the range. A file that ends early stops the loop.
                val read = data.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (read < 0) break
                out.write(buffer, 0, read)
                left -= read
            }
        }
        out.flush()
    }
}
