package websocket

import app.remote.control.RemoteController
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import solmenia.app.tvremote.model.RokuChannel

/** The Roku TV's ECP session over a websocket (ecp-2), the fallback when its HTTP interface refuses. */
class RokuConnection(val kind: Int) {
    var socket: WebSocket? = null
    var httpClient: OkHttpClient? = null
    var pendingMessages: ArrayList<Any?>? = null
    var isConnected: Boolean = false
    var channels: List<RokuChannel> = emptyList()

    fun sendCommand(cmd: String) {
        socket?.send(
            """
            {
                "request": "key-press",
                "request-id": "0",
                "param-key": "$cmd"
            }
        """.trimIndent()
        )
    }

    /** The session's channel list becomes the one that the remote shows. */
    fun notifyChannelsChanged() {
        RemoteController.channels = channels
    }
}
