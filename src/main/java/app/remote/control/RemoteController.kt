/*
 * Holds the shared remote state and the entry points for keys, text and channel loading. Each
 * operation uses the live socket connection when it reports connected, and otherwise launches a
 * coroutine on the main dispatcher that runs one of the job functions over the HTTP client.
 * channels caches the last list, and powerOn decides which power command the next power press
 * sends.
 */
package app.remote.control

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import http.RokuClientHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import keys.InputSource
import keys.KeyEventType
import websocket.RokuConnection

object RemoteController {
    var channels: List<*> = emptyList<Any>()
    /**
     * Starts true, so the first power press sends PowerOff.
     */
    var powerOn: Boolean = true
    var client: RokuClientHttp? = null
    var connection: RokuConnection? = null
    var isAvailable: Boolean = true

    /**
     * Order of lookup: a connected socket's channels win and overwrite the cache, then a non-empty
     * cache unless forceRefresh is set, and only then an HTTP fetch whose onResult arrives later,
     * asynchronously.
     */
    fun loadChannels(forceRefresh: Boolean, onResult: (Result<List<*>>) -> Unit) {
        val current = connection
        if (current != null && current.isConnected) {
            channels = current.channels
            onResult(Result.success(channels))
            return
        }

        if (channels.isNotEmpty() && !forceRefresh) {
            onResult(Result.success(channels))
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            channelFetchJob(onResult)
        }
    }

    fun sendKey(key: InputSource, action: KeyEventType, onResult: (Result<Boolean>) -> Unit) {
        // The power key alternates between off and on on each press
        val sourceCode = if (key == InputSource.POWER_OFF) {
            // Example: with powerOn true, a POWER_OFF key sends "PowerOff" and sets powerOn to
            // false, so the next press sends "PowerOn"; the flag flips whether or not the send
            // succeeds.
            if (powerOn) {
                powerOn = false
                "PowerOff"
            } else {
                powerOn = true
                "PowerOn"
            }
        } else {
            key.code
        }

        val current = connection
        // On the socket, key down and key up go out as raw JSON requests with a fixed request-id
        // of "0", while a press goes through sendCommand.
        if (current != null && current.isConnected) {
            when (action) {
                KeyEventType.KEY_DOWN -> {
                    current.socket?.send(
                        """
            {
                "request": "key-down",
                "request-id": "0",
                "param-key": "$sourceCode"
            }
        """.trimIndent()
                    )
                }

                KeyEventType.KEY_UP -> {
                    current.socket?.send(
                        """
            {
                "request": "key-up",
                "request-id": "0",
                "param-key": "$sourceCode"
            }
        """.trimIndent()
                    )
                }

                KeyEventType.KEY_PRESS -> {
                    current.sendCommand(sourceCode)
                }
            }
            // Success is reported right after the send is issued, without waiting for any reply.
            onResult(Result.success(true))
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                sendKeyJob(action, sourceCode, onResult)
            }
        }

        // The event is logged on both paths, so on the HTTP path it is logged before the launched
        // job has finished.
        val bundle = Bundle()
        val eventName = "zz_send_key_press".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Fire-and-forget press that ignores the result.
     */
    fun pressKey(key: InputSource) {
        sendKey(key, KeyEventType.KEY_PRESS) {}
    }

    /**
     * The whole text goes as one Lit_-prefixed command, the same form sendTextJob uses over HTTP.
     */
    fun sendText(text: String) {
        val current = connection
        if (current != null && current.isConnected) {
            current.sendCommand("Lit_" + text)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                sendTextJob(text)
            }
        }

        val bundle = Bundle()
        val eventName = "zz_send_text".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
    }
}
