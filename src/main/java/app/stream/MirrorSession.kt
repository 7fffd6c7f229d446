package app.stream

import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * The phone's screen as MJPEG at http://<phone>:<stream_port>/stream.mjpeg, for the TV to show: every client gets
 * the latest captured frame ([frame], which AppService keeps) about ten times a second. [mode] is the stream mode
 * that the Roku mirror channel is told.
 */
class MirrorSession(val mode: Int) {
    private var server: ServerSocket? = null

    fun start() {
        if (server != null) return
        val socket = ServerSocket(RemoteApplication.instance.resources.getInteger(R.integer.stream_port))
        server = socket
        thread(name = "MirrorSession") {
            while (!socket.isClosed) {
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                thread { serve(client) }
            }
        }
    }

    fun stop() {
        server?.close()
        server = null
    }

    private fun serve(client: Socket) = runCatching {
        client.use {
            val out = it.getOutputStream()
            out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n".toByteArray())
            while (server != null) {
                frame?.let { jpeg ->
                    out.write("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: ${jpeg.size}\r\n\r\n".toByteArray())
                    out.write(jpeg)
                    out.write("\r\n".toByteArray())
                    out.flush()
                }
                Thread.sleep(100)
            }
        }
    }

    companion object {
        /** The latest screen capture, as JPEG. */
        @Volatile
        var frame: ByteArray? = null
    }
}
