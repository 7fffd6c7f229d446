package solmenia.app.tvremote.ui.fragment.youtube

import android.os.Looper
import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.cast.listeners.CastManager
import app.remote.control.RemoteController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.YTVideoItem
import solmenia.app.tvremote.ui.activity.MainActivity
import standin.GoogleApis
import standin.RokuTv
import standin.connectInDeviceList
import standin.newDiscovery
import standin.awaitMain
import java.nio.file.Files

/**
 * The search tab against the stand-in YouTube search a query lists its first page,
 * scrolling to the end brings the next page, and a tap builds the video's link from its watch page and casts the
 * video to the Roku found in the device list.
 */
@RunWith(RobolectricTestRunner::class)
class YouTubeFragmentTest {
    private val tv = RokuTv("test-secret", 0, 0)
    /**
     * There are 35 cat videos and one dog video. With a first page of 30, the query "cat" spans
     * two pages (30, then 5 more), while "dog" yields a single row.
     */
    private val videos = (1..35).map { GoogleApis.Video("cat$it", "Cat video $it", "Cats") } +
        GoogleApis.Video("dog1", "Dog video", "Dogs")
    private val apis = GoogleApis(Files.createTempDirectory("files"), videos, 0)

    @Before
    fun start() {
        apis.start()
        tv.start()
        System.setProperty("tvremote.google_api_root", apis.baseUrl())
        System.setProperty("tvremote.youtube_root", apis.baseUrl())
        System.setProperty("tvremote.api_key", "test-key")
    }

    @After
    fun stop() {
        // Resets these shared objects so that the next test starts with no connected device, cast
        // item or client.
        CastManager.currentItem = null
        CastManager.connectedDevice = null
        RemoteController.client = null
        // With no argument, this also clears the SSDP address property that searchFor set.
        newDiscovery()
        System.clearProperty("tvremote.google_api_root")
        System.clearProperty("tvremote.youtube_root")
        System.clearProperty("tvremote.api_key")
        apis.stop()
        tv.stop()
    }

    @Test
    fun searchListsResultsAndTheNextPageAndCastsAVideo() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val fragment = searchFor(activity, "cat")
                fun shown() = shown(fragment)
                // Waits until the whole first page of 30 rows is on screen before checking titles
                // and their order.
                awaitMain { shown().size == 30 }
                assertEquals((1..30).map { "Cat video $it" }, shown().map { it.title })

                // The observer is registered only after the first page has loaded, so it records
                // just the inserts that the next page causes.
                val inserted = mutableListOf<Pair<Int, Int>>()
                fragment.youtubeAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        inserted += positionStart to itemCount
                    }
                })
                // Scrolling far past the last row reaches the end of the list, which asks for the
                // next page.
                fragment.binding.recyclerView.scrollBy(0, 100000)
                awaitMain { shown().size == 35 }
                assertEquals("cat35", shown().last().id)
                // Only the next page's rows are told to the list as inserted.
                assertEquals(30 to 5, inserted.last())

                // A row's view holder exists only while the row is laid out, so the list scrolls
                // back and waits for row 0 before tapping it.
                fragment.binding.recyclerView.scrollToPosition(0)
                awaitMain { fragment.binding.recyclerView.findViewHolderForAdapterPosition(0) != null }
                fragment.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                // The Roku's media player is handed the video's stream, which the watch page names.
                awaitMain { tv.played().isNotEmpty() }
                // single() also fails if the tap caused more than one playback.
                val played = tv.played().single()
                assertEquals(apis.baseUrl() + "videoplayback?v=cat1", played.url)
                assertEquals("video/mp4" to 4096L, played.contentType to played.bytes)
            }
        }
    }

    @Test
    fun aVideoWhoseWatchPageCantBeReadIsNotCast() {
        System.setProperty("tvremote.youtube_root", apis.baseUrl() + "gone/")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val fragment = searchFor(activity, "dog")
                // The dog query must give exactly one row, dog1.
                awaitMain { shown(fragment).map { it.id } == listOf("dog1") }
                awaitMain { fragment.binding.recyclerView.findViewHolderForAdapterPosition(0) != null }
                fragment.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                // Waits for any toast to appear, then checks that it is the no-link message.
                awaitMain { ShadowToast.getTextOfLatestToast() != null }
                assertEquals(activity.getString(R.string.youtube_no_link), ShadowToast.getTextOfLatestToast())
                // Checks that the TV's record of received requests holds nothing on this path.
                assertTrue(tv.received().none { it.path == "/input/15985" })
            }
        }
    }

    /** Connects the Roku in the device list, opens the search tab and searches for [query]. */
    private fun searchFor(activity: MainActivity, query: String): YouTubeFragment {
        activity.connectInDeviceList(tv.ssdpPort())
        activity.binding.bottomNavigation.selectedItemId = R.id.navigation_search
        // Idling lets the tab switch finish, so the primary fragment below is the search screen.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
        val fragment = host.childFragmentManager.primaryNavigationFragment as YouTubeFragment
        // The search item is set on the fragment some time after the screen opens, so the query
        // can only be typed once it exists. Passing true submits the query.
        awaitMain { fragment.menuItem != null }
        (fragment.menuItem!!.actionView as SearchView).setQuery(query, true)
        return fragment
    }

    /** The rows on screen. */
    private fun shown(fragment: YouTubeFragment) =
        runCatching { fragment.youtubeAdapter.items.map { it as YTVideoItem } }.getOrDefault(emptyList())
}
