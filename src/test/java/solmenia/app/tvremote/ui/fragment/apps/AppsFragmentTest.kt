package solmenia.app.tvremote.ui.fragment.apps

import androidx.test.core.app.ActivityScenario
import app.adapter.AppsCallbacks
import app.adapter.RemoteAppsViewModel
import app.adapter.SsAppHolder
import app.cast.listeners.CastManager
import app.remote.control.RemoteController
import app.support.FavoritesStore
import app.support.ListenerDispatcher
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.RokuService
import com.connectsdk.service.config.ServiceDescription
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shortcuts.AppShortcuts
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.LGApp
import solmenia.app.tvremote.model.RokuChannel
import solmenia.app.tvremote.model.SonyApp
import solmenia.app.tvremote.model.SsApp
import solmenia.app.tvremote.ui.activity.MainActivity
import standin.LgTv
import standin.RokuTv
import standin.SamsungTv
import standin.SonyTv
import standin.TinyPng
import standin.awaitMain
import standin.closeSamsungChannel
import standin.connectClient
import standin.connectDevice
import standin.disconnectLg
import standin.logIn
import standin.logOutSony
import standin.openFromMenu
import standin.openChannel
import standin.seen
import java.util.Base64

/**
 * The apps screen with the stand-in Roku TV connected: it lists the TV's channels, a tap launches one on the TV,
 * and a channel marked favourite comes first again in a new list (as after a restart). With a Samsung TV, whose
 * apps come later over its websocket, a pull to refresh shows them when they arrive; a Sony TV's apps load once
 * its PIN login is done. A Samsung TV's tiles show the icons it sends; an LG TV's apps are listed and a tap launches
 * one on the TV.
 */
@RunWith(RobolectricTestRunner::class)
class AppsFragmentTest {
    private val tv = RokuTv("test-secret", 0, -1)

    @Before
    fun connect() {
        tv.start()
        FavoritesStore.getInstance().put(null, "favorite_apps")
        tv.connectClient()
        RemoteController.channels = emptyList<Any>()
        CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Roku TV", "Roku", "Roku").apply {
            addService(RokuService(ServiceDescription("127.0.0.1", tv.ecpPort())))
        }
    }

    @After
    fun disconnect() {
        CastManager.connectedDevice = null
        RemoteController.client = null
        tv.stop()
    }

    /** Opens the apps screen from the main screen's menu. */
    private fun openApps(scenario: ActivityScenario<MainActivity>): AppsFragment {
        lateinit var fragment: AppsFragment
        scenario.onActivity { fragment = it.openFromMenu(R.id.appsFragment) }
        return fragment
    }

    @Test
    fun listsLaunchesAndKeepsAFavouriteFirst() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val fragment = openApps(scenario)
            awaitMain { fragment.viewModel.sectionItems.any { it is RokuChannel } }
            val channels = fragment.viewModel.sectionItems.filterIsInstance<RokuChannel>()
            assertEquals(tv.apps().map { it.id }, channels.map { it.id })

            // A tap on a channel launches it on the TV.
            val youtube = fragment.viewModel.sectionItems.indexOfFirst { it is RokuChannel && it.name == "YouTube" }
            scenario.onActivity { AppsCallbacks(fragment, 0).invoke(youtube) }
            awaitMain { tv.launchedApps().isNotEmpty() }
            assertEquals((fragment.viewModel.sectionItems[youtube] as RokuChannel).id, tv.launchedApps().first())

            // The star marks it favourite: saved, and first in a list built anew.
            scenario.onActivity { AppsCallbacks(fragment, 1).invoke(youtube) }
            assertEquals("YouTube", FavoritesStore.getInstance().favorites!!.single().name)
            val rebuilt = RemoteAppsViewModel()
            rebuilt.rokuChannels = channels
            rebuilt.buildAppList()
            assertEquals("YouTube", (rebuilt.sectionItems[1] as RokuChannel).name)
        }
    }

    @Test
    fun aPullToRefreshShowsTheSamsungTvsAppsWhenTheyArrive() {
        val samsungTv = SamsungTv(0).start()
        try {
            // The remote channel asks for the TV's apps once the TV accepts it.
            samsungTv.openChannel()
            awaitMain { AppShortcuts.shortcutApps.isNotEmpty() }
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                val fragment = openApps(scenario)
                // The TV has a new app; the list shows it once the TV's answer to the refresh arrives.
                samsungTv.setApps(samsungTv.apps() + SamsungTv.App("3201907018807", "Netflix Kids"))
                scenario.onActivity { ListenerDispatcher(fragment, 7).onRefresh() }
                awaitMain { fragment.viewModel.sectionItems.any { it is SsApp && it.name == "Netflix Kids" } }
            }
        } finally {
            closeSamsungChannel()
            samsungTv.stop()
        }
    }

    @Test
    fun aSamsungTvsTilesShowTheIconsItSends() {
        val samsungTv = SamsungTv(0).start()
        try {
            // The remote channel asks for the apps, then for each app's icon.
            AppShortcuts.shortcutApps = ArrayList()
            samsungTv.openChannel()
            awaitMain { AppShortcuts.shortcutApps.isNotEmpty() && AppShortcuts.shortcutApps.all { it.imageBase64 != null } }
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                val fragment = openApps(scenario)
                val youtube = fragment.viewModel.sectionItems.indexOfFirst { it is SsApp && it.name == "YouTube" }
                val rows = fragment.binding.recyclerView
                rows.measure(0, 0)
                rows.layout(0, 0, 1080, 1920)
                val tile = rows.findViewHolderForAdapterPosition(youtube) as SsAppHolder
                val icon = Base64.getEncoder().encodeToString(TinyPng.solid(32, TinyPng.colourFor("111299001912")))
                assertEquals(icon, tile.viewModel.imageBase64.value)
            }
        } finally {
            closeSamsungChannel()
            samsungTv.stop()
        }
    }

    @Test
    fun anLgTvsAppsAreListedAndATapLaunchesOne() {
        val lg = LgTv(0, 0, -1).start()
        try {
            lg.connectDevice()
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                val fragment = openApps(scenario)
                awaitMain(message = { lg.seen() }) { fragment.viewModel.sectionItems.any { it is LGApp } }
                assertEquals(lg.apps().map { it.id }, fragment.viewModel.sectionItems.filterIsInstance<LGApp>().map { it.id })
                val youtube = fragment.viewModel.sectionItems.indexOfFirst { it is LGApp && it.title == "YouTube" }
                scenario.onActivity { AppsCallbacks(fragment, 0).invoke(youtube) }
                awaitMain { lg.launchedApps().isNotEmpty() }
                assertEquals(listOf("youtube.leanback.v4"), lg.launchedApps())
            }
        } finally {
            disconnectLg()
            lg.stop()
        }
    }

    @Test
    fun aSonyTvsAppsLoadAfterItsPinLogin() {
        val sony = SonyTv(null, 0).start()
        try {
            sony.logIn()
            val apps = RemoteAppsViewModel()
            apps.refreshApps(false)
            awaitMain { apps.sectionItems.any { it is SonyApp } }
            assertEquals(sony.apps().map { it.title }, apps.sectionItems.filterIsInstance<SonyApp>().map { it.title })
        } finally {
            logOutSony()
            sony.stop()
        }
    }
}
