/*
 * Serves a two-channel m3u playlist from a JDK HttpServer on loopback, then checks that
 * HeaderViewModel.fetchChannels turns it into M3UItems and sets hasItems and isLoaded. A new
 * server is started before each test and stopped right after it.
 */
package iptv

import android.app.Activity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.model.M3UItem
import standin.awaitMain
import java.net.InetSocketAddress

/** IPTV: a playlist's channels are downloaded over HTTP from its url and read from the m3u text. */
@RunWith(RobolectricTestRunner::class)
class HeaderViewModelTest {
    private lateinit var server: HttpServer

    @Before
    fun serve() {
        // The first entry carries a tvg-logo, which becomes the item's logo. The second has none,
        // so its logo is null. In both, the name is the text after the comma, and group-title is
        // not kept.
        val playlist = """
            #EXTM3U
            #EXTINF:-1 tvg-logo="http://127.0.0.1/logo1.png" group-title="News",News One
            http://127.0.0.1/live/news1.m3u8
            #EXTINF:-1,Sports
            http://127.0.0.1/live/sports.ts
        """.trimIndent()
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // url is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/list.m3u") { exchange ->
            val body = playlist.toByteArray()
            // The exact body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
    }

    @Test
    fun channelsOfAPlaylistUrl() {
        val viewModel = HeaderViewModel()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        viewModel.fetchChannels(activity, "http://127.0.0.1:" + server.address.port + "/list.m3u")

        // channels stays null until the download and parse are done.
        awaitMain { viewModel.channels.value != null }
        assertEquals(
            listOf(
                M3UItem("News One", "http://127.0.0.1/live/news1.m3u8", "http://127.0.0.1/logo1.png"),
                M3UItem("Sports", "http://127.0.0.1/live/sports.ts", null)
            ),
            viewModel.channels.value
        )
        assertTrue(viewModel.hasItems.value == true)
        assertTrue(viewModel.isLoaded.value == true)
    }
}
