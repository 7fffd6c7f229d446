package solmenia.app.tvremote.ui.fragment.iptv

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ActivityScenario
import app.binding.ProgressListBinding
import app.cast.listeners.CastManager
import app.support.FavoritesStore
import com.connectsdk.discovery.DiscoveryManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import standin.SonyTv
import standin.awaitMain
import standin.logOutSony
import standin.pickDevice
import standin.typePinShown
import java.net.InetSocketAddress

/**
 * IPTV on a DLNA renderer: the stand-in Sony TV, found by discovery and connected in the device list, is told over
 * UPnP AVTransport to play the channel tapped in a playlist's channel list, and fetches the stream from its url; the
 * cast control's button stops it.
 */
@RunWith(RobolectricTestRunner::class)
class IPTVChannelsFragmentTest {
    private val tv = SonyTv(null, SonyTv.DEFAULT_PORT).announceAt("127.0.0.3")
    private val stream = ByteArray(40000) { it.toByte() }
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        System.setProperty(DiscoveryManager.MDNS_ADDRESS_PROPERTY, "127.0.0.1")
        FavoritesStore.instance = null
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/list.m3u") { exchange ->
            val body = "#EXTM3U\n#EXTINF:-1,News One\n${url("/live/news.ts")}\n".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/live/news.ts") { exchange ->
            exchange.responseHeaders.set("Content-Type", "video/mp2t")
            exchange.sendResponseHeaders(200, stream.size.toLong())
            exchange.responseBody.use { it.write(stream) }
        }
        server.start()
        tv.start()
    }

    @After
    fun tearDown() {
        DiscoveryManager.getInstance().stop()
        System.clearProperty(DiscoveryManager.MDNS_ADDRESS_PROPERTY)
        CastManager.connectedDevice = null
        logOutSony()
        tv.stop()
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun MainActivity.shownView(): View =
        supportFragmentManager.findFragmentById(R.id.contentContainer)!!.childFragmentManager.primaryNavigationFragment!!
            .requireView()

    @Test
    fun aChannelPlaysOnTheDlnaRendererUntilStopped() {
        assertEquals(Activity.RESULT_OK, pickDevice("127.0.0.3", answer = typePinShown(tv::pin)))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                // The playlist screen (its playlists are kept in Realm) opens the channel list with the playlist's
                // url, as its openPlaylist does.
                activity.navController.navigate(R.id.iptvChannelsFragment, bundleOf("title" to "News", "url" to url("/list.m3u")))
                shadowOf(Looper.getMainLooper()).idle()
                val list = DataBindingUtil.getBinding<ProgressListBinding>(activity.shownView())!!.itemList
                awaitMain { list.adapter!!.itemCount == 1 }
                list.measure(0, 0)
                list.layout(0, 0, 1080, 1920)
                list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                awaitMain { tv.played().isNotEmpty() }
                val played = tv.played().single()
                assertEquals(url("/live/news.ts"), played.uri)
                assertEquals("video/mp2t", played.type)
                assertEquals(stream.size.toLong(), played.bytes)
                awaitMain { CastManager.launchSession != null }
                assertEquals("PLAYING", tv.transportState())

                // No control on screen leads to the cast control screen; it is opened as the code names it.
                activity.navController.navigate(R.id.castControlFragment)
                shadowOf(Looper.getMainLooper()).idle()
                activity.shownView().findViewById<View>(R.id.controlButton)!!.performClick()
                awaitMain { tv.transportState() == "STOPPED" }
            }
        }
    }
}
