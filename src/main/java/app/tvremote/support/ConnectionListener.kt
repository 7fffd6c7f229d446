/*
 * Defines the callbacks an HTTP/2 connection reports to: subclasses must handle each new stream,
 * settings changes are ignored unless overridden, and NO_OP is one shared instance that ignores
 * both.
 */
package app.tvremote.support

import okhttp3.internal.http2.Http2Connection as Connection
import okhttp3.internal.http2.Http2Stream as Stream
import okhttp3.internal.http2.Settings

abstract class ConnectionListener {

    abstract fun onStream(stream: Stream)

    open fun onSettings(connection: Connection, settings: Settings) {}

    companion object {
        val NO_OP: ConnectionListener = object : ConnectionListener() {
            override fun onStream(stream: Stream) {}
            override fun onSettings(connection: Connection, settings: Settings) {}
        }
    }
}
