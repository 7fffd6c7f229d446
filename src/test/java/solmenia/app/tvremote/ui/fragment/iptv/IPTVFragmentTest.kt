package solmenia.app.tvremote.ui.fragment.iptv

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.cast.listeners.CastManager
import app.support.FavoritesStore
import com.connectsdk.discovery.DiscoveryManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.IPTVPlaylist
import solmenia.app.tvremote.ui.activity.MainActivity
import standin.SonyTv
import standin.awaitMain
import standin.logOutSony
import standin.newDiscovery
import standin.pickDevice
import standin.typePinShown
import standin.openFromMenu
import java.net.InetSocketAddress
import java.time.Duration

/**
 * The IPTV screen, opened from the main screen's menu: playlists added by its dialog are listed in the order they
 * were added and are there again after a new start; one opens to its channels, and a tapped channel plays on the
 * DLNA renderer (the Sony TV) connected in the device list, until the cast control stops it; a swipe deletes a playlist; an invalid url is refused.
 */
@RunWith(RobolectricTestRunner::class)
class IPTVFragmentTest {
    private lateinit var server: HttpServer
    private val tv = SonyTv(null, SonyTv.DEFAULT_PORT).announceAt("127.0.0.3")

    @Before
    fun serve() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The playlists, and the channels' streams, which the TV fetches.
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path.startsWith("/live/")) ByteArray(1000) else """
                #EXTM3U
                #EXTINF:-1,News One
                ${url("live/news1.m3u8")}
                #EXTINF:-1,Sports
                ${url("live/sports.ts")}
            """.trimIndent().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() {
        DiscoveryManager.getInstance().stop()
        System.clearProperty(DiscoveryManager.MDNS_ADDRESS_PROPERTY)
        CastManager.connectedDevice = null
        logOutSony()
        tv.stop()
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}/$path"

    /** Adds a playlist by the screen's add item and its dialog. */
    private fun MainActivity.add(name: String, url: String) {
        assertTrue(binding.toolbar.menu.performIdentifierAction(R.id.add, 0))
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etEditTitle)!!.setText(name)
        dialog.findViewById<EditText>(R.id.etEditUrl)!!.setText(url)
        dialog.findViewById<Button>(R.id.btnPositive)!!.performClick()
        drawn()
    }

    /** Runs the main looper over a few frames, so that lists lay out their rows. */
    private fun drawn() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Opens the IPTV screen in a newly started main screen and passes it to [block]. */
    private fun onIptvScreen(block: (MainActivity, IPTVFragment) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { block(it, it.openFromMenu<IPTVFragment>(R.id.iptvFragment).also { drawn() }) }
        }
    }

    private fun IPTVFragment.names() = iptvAdapter.items.map { (it as IPTVPlaylist).name }

    private fun Fragment.list(): RecyclerView = requireView().recycler()!!

    private fun View.recycler(): RecyclerView? =
        this as? RecyclerView ?: (this as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).recycler() }
        }

    @Test
    fun anAddedPlaylistOpensToChannelsThatPlayOnTheTvUntilStopped() {
        // The Sony TV, a DLNA renderer, found by discovery and connected in the device list with its PIN.
        newDiscovery()
        System.setProperty(DiscoveryManager.MDNS_ADDRESS_PROPERTY, "127.0.0.1")
        FavoritesStore.instance = null
        tv.start()
        assertEquals(Activity.RESULT_OK, pickDevice("127.0.0.3", answer = typePinShown(tv::pin)))
        onIptvScreen { activity, fragment ->
            activity.add("News", url("news.m3u"))
            assertEquals(listOf("News"), fragment.names())

            // A tap on the playlist opens its channels; a tap on a channel plays it on the TV.
            fragment.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val host = activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
            val channels = host.childFragmentManager.primaryNavigationFragment as IPTVChannelsFragment
            awaitMain { channels.list().adapter!!.itemCount == 2 }
            drawn()
            channels.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            awaitMain { tv.played().isNotEmpty() }
            assertEquals(url("live/news1.m3u8"), tv.played().single().url)
            assertEquals(1000L, tv.played().single().bytes)
            awaitMain { CastManager.launchSession != null }
            assertEquals("PLAYING", tv.transportState())

            // No control on screen leads to the cast control screen; it is opened as the code names it.
            activity.navController.navigate(R.id.castControlFragment)
            shadowOf(Looper.getMainLooper()).idle()
            val control = host.childFragmentManager.primaryNavigationFragment!!.requireView()
            control.findViewById<View>(R.id.controlButton)!!.performClick()
            awaitMain { tv.transportState() == "STOPPED" }
        }
    }

    @Test
    fun savedPlaylistsStayInTheirOrderAfterANewStartUntilSwipedAway() {
        onIptvScreen { activity, _ ->
            activity.add("Sports", url("sports.m3u"))
            activity.add("News", url("news.m3u"))
        }
        onIptvScreen { _, fragment ->
            assertEquals(listOf("Sports", "News"), fragment.names())
            swipe(fragment.list())
            assertEquals(listOf("News"), fragment.names())
        }
        onIptvScreen { _, fragment -> assertEquals(listOf("News"), fragment.names()) }
    }

    @Test
    fun anInvalidUrlIsRefused() {
        onIptvScreen { activity, fragment ->
            activity.add("News", "news.m3u")
            assertEquals(activity.getString(R.string.invalid_playlist_url), ShadowToast.getTextOfLatestToast())
            assertEquals(emptyList<String>(), fragment.names())
        }
        onIptvScreen { _, fragment -> assertEquals(emptyList<String>(), fragment.names()) }
    }

    /** Drags the first row of [list] across the screen to the right and lets it go. */
    private fun swipe(list: RecyclerView) {
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, at: Long) =
            MotionEvent.obtain(start, start + at, action, x, y, 0).also { list.dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, 5f, 0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, 5f + step * list.width / 10f, step * 10L)
        send(MotionEvent.ACTION_UP, list.width.toFloat(), 110)
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    }
}
