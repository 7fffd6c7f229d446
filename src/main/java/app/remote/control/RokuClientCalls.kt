/*
 * Fetches the Roku TV's channel list, which parseChannels turns from the query/apps XML into
 * RokuChannel values, and sends key-down, key-up and raw commands through the client. Each call
 * suspends until its request returns.
 */
package app.remote.control

import android.util.Xml
import http.RokuClientHttp
import org.xmlpull.v1.XmlPullParser
import solmenia.app.tvremote.model.RokuChannel

// The Roku client's ECP calls, run by the jobs on the IO dispatcher.

suspend fun fetchChannelsFrom(client: RokuClientHttp): List<RokuChannel> =
    parseChannels(client.service.queryTVChannels())

suspend fun keyDownFrom(client: RokuClientHttp, key: String) {
    client.service.keydown(key)
}

suspend fun keyUpFrom(client: RokuClientHttp, key: String) {
    client.service.keyup(key)
}

suspend fun sendCommandFrom(client: RokuClientHttp, command: String) {
    client.send(command)
}

/** The channels of a query/apps answer (XML), in its order. */
fun parseChannels(decoded: String): List<RokuChannel> {
    val channels = mutableListOf<RokuChannel>()
    val parser = Xml.newPullParser().apply {
        // With namespaces off, parser.name is the plain tag name, so the "app" checks match.
        setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        setInput(decoded.reader())
    }
    var event = parser.eventType
    var currentApp: RokuChannel? = null
    while (event != XmlPullParser.END_DOCUMENT) {
        when (event) {
            XmlPullParser.START_TAG -> {
                if (parser.name == "app") {
                    // A missing id attribute gives an empty id; the name stays empty until the
                    // element's text arrives.
                    currentApp = RokuChannel(parser.getAttributeValue(null, "id") ?: "", "")
                }
            }
            XmlPullParser.TEXT -> {
                if (currentApp != null) {
                    val text = parser.text.trim().toString()
                    // Whitespace-only text is skipped, so it never replaces a name already read.
                    if (text.isNotEmpty()) {
                        currentApp = currentApp.copy(name = text)
                    }
                }
            }
            XmlPullParser.END_TAG -> {
                // Only a closing app tag adds the channel, so `<app id="12">Movies</app>` yields
                // RokuChannel("12", "Movies"); text outside an app is ignored.
                if (parser.name == "app" && currentApp != null) {
                    channels.add(currentApp)
                    currentApp = null
                }
            }
        }
        event = parser.next()
    }
    return channels.toList()
}
