/*
 * Handles WebSocket events for a remote-control connection in one of two modes chosen by kind. In
 * mode 0 it updates the owning RokuConnection: it stores the socket on open, clears isConnected on
 * failure or close, and runs a JSON exchange. In that exchange an authenticate challenge is
 * answered with a hashed response, a successful authenticate reply triggers a query-apps request,
 * and query-apps and query-icon replies fill the connection's channel list. In every other mode
 * each callback wraps its arguments in a task for TaskRunner. In mode 0, onOpen has to run first,
 * because replies go out through the socket it stores.
 */
package app.remote.control

import android.util.Base64
import android.util.Xml
import events.SocketEventTask
import solmenia.app.tvremote.helper.NDKNativeKeyHelper
import solmenia.app.tvremote.model.RokuChannel
import java.security.MessageDigest
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import websocket.RokuConnection
import tasks.ListenerTask
import tasks.ListenerValueTask
import threading.TaskRunner

/**
 * kind picks the behaviour: 0 casts owner to RokuConnection and handles each event here, any
 * other value passes the event to TaskRunner as a task holding this listener.
 */
class RokuSocketListener(val owner: Any, val kind: Int) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        // Mode 0 keeps the socket so that onMessage can reply through state.socket. Other modes
        // forward the response headers as a multimap.
        when (kind) {
            0 -> (owner as RokuConnection).socket = webSocket
            else -> {
                val map = response.headers.toMultimap()
                TaskRunner.run(ListenerValueTask(28, this, map))
            }
        }
    }

    override fun onFailure(webSocket: WebSocket, exception: Throwable, response: Response?) {
        // Mode 0 only marks the connection as disconnected. The exception reaches the other modes
        // through the task.
        when (kind) {
            0 -> {
                (owner as RokuConnection).isConnected = false
                "WebSocket error: ${exception.message}"
            }
            else -> TaskRunner.run(SocketEventTask(1, this, exception))
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // Neither the close code nor the reason is passed on in either mode.
        when (kind) {
            0 -> {
                (owner as RokuConnection).isConnected = false
                "WebSocket closed: $reason"
            }
            else -> TaskRunner.run(ListenerTask(this, 17))
        }
    }

    override fun onMessage(webSocket: WebSocket, string: String) {
        when (kind) {
            0 -> {
                "Received text: $string"
                val state = owner as RokuConnection
                // JSONObject throws on text that is not a JSON object, and that exception leaves
                // onMessage.
                val json = JSONObject(string)
                // A notify message that is not an authenticate notify falls through to the
                // response check below.
                if (json.has("notify") && json.optString("notify") == "authenticate") {
                    if (json.has("param-challenge")) {
                        val challenge = json.optString("param-challenge")
                        // getInstance must return non-null, or the !! throws.
                        val secret = NDKNativeKeyHelper.getInstance()!!.getSocketSecret()
                        // Each hex digit becomes (24 - digit) mod 16; any other character is kept as it is
                        val decodedKey = secret.map { char ->
                            val digit = when (char) {
                                in '0'..'9' -> char - '0'
                                in 'A'..'F' -> char - 'A' + 10
                                else -> return@map char
                            }
                            val mapped = (24 - digit) and 0xf
                            (if (mapped < 10) '0'.code + mapped else 'A'.code - 10 + mapped).toChar()
                        }.joinToString("")
                        // The reply is the SHA-1 digest of the challenge followed by the mapped
                        // secret, as UTF-8 bytes, encoded as Base64 without line breaks. The
                        // 20-byte digest becomes 28 characters.
                        val param = java.security.MessageDigest.getInstance("SHA-1")
                            .digest((challenge + decodedKey).toByteArray(Charsets.UTF_8))
                            .let { Base64.encodeToString(it, Base64.NO_WRAP) }
                        // The digest is inserted into the JSON text directly. Base64 output
                        // contains no quotes, so the string stays valid JSON.
                        val authenticateMessage = """
                                {
                                    "request": "authenticate",
                                    "request-id": "48",
                                    "param-response": "$param"
                                }
                            """.trimIndent()
                        // If the socket has already been cleared, the reply is dropped without
                        // error.
                        state.socket?.send(authenticateMessage)
                    }
                } else if (json.has("response")) {
                    when (json.optString("response")) {
                        "authenticate" -> {
                            // optString converts a numeric status to text, so status 200 sent as a
                            // number also matches here.
                            if (json.optString("status") == "200") {
                                state.isConnected = true
                                // Once authenticated, the listener requests the app list. The
                                // reply comes back as the query-apps response handled below.
                                val requestApps = "{\n    \"request\": \"query-apps\",\n    \"request-id\": \"101\",\n    \"param-key\": \"\"\n}"
                                state.socket?.send(requestApps)
                                return
                            } else {
                                state.isConnected = false
                                // Any status other than 200 closes the socket with code 1000 and
                                // clears it, so later sends through state.socket do nothing.
                                state.socket?.close(1000, "Closing connection")
                                state.socket = null
                                return
                            }
                        }
                        "query-apps" -> {
                            val contentData = json.optString("content-data")
                            // Flag 0 is Base64.DEFAULT. The decoded text is parsed into a new list
                            // that replaces the previous channels, and listeners are then
                            // notified.
                            val decoded = Base64.decode(contentData, 0).toString(Charsets.UTF_8)
                            state.channels = parseChannels(decoded)
                            state.notifyChannelsChanged()
                            return
                        }
                        "query-icon" -> {
                            val contentData = json.optString("content-data")
                            // The icon is matched to a channel by comparing response-id with the
                            // channel id. When no channel matches, the icon is dropped, but
                            // listeners are still notified.
                            val responseId = json.optString("response-id")
                            state.channels.find { it.id == responseId }?.imageBase64 = contentData
                            state.notifyChannelsChanged()
                            return
                        }
                        else -> return
                    }
                } else {
                    return
                }
            }
            else -> TaskRunner.run(ListenerValueTask(29, this, string))
        }
    }

    override fun onMessage(webSocket: WebSocket, byteString: ByteString) {
        // Binary frames become a task only in modes other than 0.
        when (kind) {
            0 -> "Received binary data: ${byteString.utf8()}"
            else -> TaskRunner.run(SocketEventTask(0, this, byteString))
        }
    }
}
