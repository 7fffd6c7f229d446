package solmenia.app.tvremote.ui.fragment.apps

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import app.adapter.AppsCallbacks
import app.adapter.RemoteAppsViewModel
import app.cast.listeners.CastManager
import app.peltevo.PelteVoHelper
import app.peltevo.SonyLoginCoroutine
import app.remote.control.RemoteController
import app.support.FavoritesStore
import app.support.ListenerDispatcher
import app.trust.LenientTrustManager
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.RokuService
import com.connectsdk.service.config.ServiceDescription
import http.RokuClientHttp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import samsung.SamsungSocketClient
import shortcuts.AppShortcuts
import solmenia.app.tvremote.R
import solmenia.app.tvremote.api.sony.SonyService
import solmenia.app.tvremote.model.RokuChannel
import solmenia.app.tvremote.model.SonyApp
import solmenia.app.tvremote.model.SsApp
import solmenia.app.tvremote.network.rokufeature.RokuService as RokuApi
import solmenia.app.tvremote.ui.activity.MainActivity
import sonyapi.SonyClient
import standin.RokuTv
import standin.SamsungTv
import standin.SonyTv
import java.net.URI
import java.security.SecureRandom
import java.util.UUID
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

/**
 * The apps screen with the stand-in Roku TV connected: it lists the TV's channels, a tap launches one on the TV,
 * and a channel marked favourite comes first again in a new list (as after a restart). With a Samsung TV, whose
 * apps come later over its websocket, a pull to refresh shows them when they arrive; a Sony TV's apps load once
 * its PIN login is done.
 */
@RunWith(RobolectricTestRunner::class)
class AppsFragmentTest {
    private val tv = RokuTv("test-secret", 0, -1)

    @Before
    fun connect() {
        tv.start()
        FavoritesStore.getInstance().put(null, "favorite_apps")
        RemoteController.client = RokuClientHttp().apply {
            service = Retrofit.Builder().baseUrl(tv.baseUrl() + "/")
                .addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(RokuApi::class.java)
        }
        RemoteController.connection = null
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

    private fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun listsLaunchesAndKeepsAFavouriteFirst() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var fragment: AppsFragment
            scenario.onActivity { activity ->
                activity.navController.navigate(R.id.appsFragment)
                shadowOf(Looper.getMainLooper()).idle()
                val host = activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
                fragment = host.childFragmentManager.primaryNavigationFragment as AppsFragment
            }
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
            // As the device list connects a Samsung TV: its remote channel over the secure websocket, which asks
            // for the TV's apps once the TV accepts it.
            CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Samsung TV", "QE55", "Samsung")
            val tls = SSLContext.getInstance("TLSv1.2").apply { init(null, arrayOf<TrustManager>(LenientTrustManager(1)), SecureRandom()) }
            AppShortcuts.client = SamsungSocketClient(URI("wss://127.0.0.1:${samsungTv.port()}/api/v2/channels/samsung.remote.control?name=VFYgUmVtb3Rl&token=12345678"))
                .apply { setSocketFactory(tls.socketFactory); connect() }
            awaitMain { AppShortcuts.shortcutApps.isNotEmpty() }
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                lateinit var fragment: AppsFragment
                scenario.onActivity { activity ->
                    activity.navController.navigate(R.id.appsFragment)
                    shadowOf(Looper.getMainLooper()).idle()
                    val host = activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
                    fragment = host.childFragmentManager.primaryNavigationFragment as AppsFragment
                }
                // The TV has a new app; the list shows it once the TV's answer to the refresh arrives.
                samsungTv.setApps(samsungTv.apps() + SamsungTv.App("3201907018807", "Netflix Kids"))
                scenario.onActivity { ListenerDispatcher(fragment, 7).onRefresh() }
                awaitMain { fragment.viewModel.sectionItems.any { it is SsApp && it.name == "Netflix Kids" } }
            }
        } finally {
            AppShortcuts.client?.closeBlocking()
            AppShortcuts.client = null
            samsungTv.stop()
        }
    }

    @Test
    fun aSonyTvsAppsLoadAfterItsPinLogin() {
        val sony = SonyTv(null, 0).start()
        try {
            // As the device list connects a Sony TV: its client, logged in with the PIN the TV shows.
            CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Bravia", "KD-55", "Sony")
            CastManager.usesPelteVo = true
            PelteVoHelper.sessionState = SonyClient().apply {
                service = Retrofit.Builder().baseUrl(sony.baseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(SonyService::class.java)
            }
            PelteVoHelper.statusCode = UUID.randomUUID().toString()
            runBlocking {
                SonyLoginCoroutine(null, "127.0.0.1") { _, _ -> }
                SonyLoginCoroutine(sony.pin(), "127.0.0.1") { _, _ -> }
            }
            val apps = RemoteAppsViewModel()
            apps.refreshApps(false)
            awaitMain { apps.sectionItems.any { it is SonyApp } }
            assertEquals(sony.apps().map { it.title }, apps.sectionItems.filterIsInstance<SonyApp>().map { it.title })
        } finally {
            CastManager.usesPelteVo = false
            PelteVoHelper.sessionState = null
            PelteVoHelper.sonyClientId = null
            sony.stop()
        }
    }
}
