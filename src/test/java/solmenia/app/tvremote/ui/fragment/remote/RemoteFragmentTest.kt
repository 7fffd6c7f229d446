/*
 * Checks that each remote layout on the main screen reaches the matching local TV server: the
 * standard remote for a Roku, and the compact, simple, extended, full, touch and classic layouts
 * for Garralia, Fire TV, Samsung, Sony, LG and Android TV connections. Each test fills the shared
 * singletons (CastManager, RemoteController and each brand's controller or session) as a
 * connection would, then launches MainActivity. It drives buttons and synthetic MotionEvents on
 * the main thread inside onActivity, and polls the server outside that block with awaitMain.
 * start() and each finally block reset the shared state, because all tests run in one process.
 */
package solmenia.app.tvremote.ui.fragment.remote

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ActivityScenario
import app.cast.listeners.CastManager
import app.firetv.commands.FireTVController
import app.garralia.client.GarraliaClient
import app.garralia.pairing.GarraliaSession
import app.remote.control.RemoteController
import app.support.FavoritesStore
import app.trust.LenientTrustManager
import app.tvremote.tasks.PinDialogState
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DeviceService
import com.connectsdk.service.RokuService
import com.connectsdk.service.config.ServiceDescription
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import solmenia.app.tvremote.R
import solmenia.app.tvremote.api.firetv.FireTVRemoteAPI
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import standin.AndroidTv
import standin.FireTv
import standin.GarraliaTv
import standin.LgTv
import standin.RokuTv
import standin.SamsungTv
import standin.SonyTv
import standin.awaitMain
import standin.closeSamsungChannel
import standin.connectClient
import standin.connectDevice
import standin.disconnectLg
import standin.enterPin
import standin.logIn
import standin.logOutSony
import standin.openChannel
import java.security.SecureRandom
import java.time.Duration
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * The remote screen as the program shows it for a connected Roku (the stand-in Roku TV): the standard remote's
 * buttons, hold buttons and touch pad reach the TV, the control type switches the pad, and with no TV the keys
 * go nowhere.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteFragmentTest {
    /**
     * A new Roku server is made for each test and started even in tests for other brands, so
     * withNoTvTheKeysGoNowhere can check that it received nothing.
     */
    private val tv = RokuTv("test-secret", 0, -1)

    @Before
    fun start() {
        tv.start()
        // Both shared values are set before any activity launches, so every test starts from the
        // same RemoteController state.
        RemoteController.connection = null
        RemoteController.powerOn = true
    }

    @After
    fun stop() {
        // Only the Roku-side singletons are cleared here. Each other brand's state is reset in its
        // own test's finally block.
        CastManager.connectedDevice = null
        RemoteController.client = null
        tv.stop()
    }

    /** As the device list connects a Roku: the TV as the connected device and a client on its ECP address. */
    private fun connectRoku() {
        // This RokuService names port 8060, not tv.ecpPort() as in the keyboard and mirror tests.
        // connectClient() then sets up the client on the running TV.
        CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Roku TV", "Roku", "Roku")
            .apply { addService(RokuService(ServiceDescription("127.0.0.1", 8060))) }
        tv.connectClient()
    }

    /** The remote screen, the main screen's start destination; waits until its selectors take user input. */
    private fun remote(activity: MainActivity): RemoteFragment {
        // The NavHostFragment's primary navigation fragment is the destination now shown. The cast
        // to RemoteFragment fails if the screen is anything else.
        val host = activity.supportFragmentManager.findFragmentById(R.id.contentContainer)!!
        val fragment = host.childFragmentManager.primaryNavigationFragment as RemoteFragment
        // One second of looper time lets posted setup work run before the test touches the
        // selectors. executePendingBindings() applies data-binding changes now instead of on the
        // next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fragment.binding.executePendingBindings()
        return fragment
    }

    private fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) {
        // Down time and event time are both now, and meta state is 0. With no coordinates given,
        // the single pointer is at the view's top-left corner, (0, 0).
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** Two fingers side by side, the first at (x, x). */
    private fun touchTwoFingers(view: View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        // The pointer ids are 0 and 1, both fingers.
        val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // The second finger is 100 px right of the first, at the same height. For example, x = 300
        // gives (300, 300) and (400, 300).
        val coords = Array(2) { MotionEvent.PointerCoords().apply { this.x = x + 100f * it; y = x } }
        // The event has two pointers, with x and y precision 1 and all flags 0. The action is
        // passed as given, so ACTION_DOWN here is not a pointer-indexed ACTION_POINTER_DOWN.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun standardRemoteButtonsReachTheRoku() {
        connectRoku()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val remote = remote(activity).binding
                // A Roku connection shows only the standard remote, and all six other layouts are
                // hidden.
                assertEquals(View.VISIBLE, remote.standardRemote.root.visibility)
                listOf(remote.classicRemote, remote.touchRemote, remote.extendedRemote, remote.fullRemote, remote.compactRemote)
                    .forEach { assertEquals(View.GONE, it.root.visibility) }
                assertEquals(View.GONE, remote.simpleRemote.root.visibility)
                // The click sends one keypress. The hold button sends keydown on press and keyup
                // on release, so three events are expected in all.
                remote.standardRemote.actionButton3.performClick()
                touch(remote.standardRemote.holdButton3, MotionEvent.ACTION_DOWN)
                touch(remote.standardRemote.holdButton3, MotionEvent.ACTION_UP)
            }
            awaitMain { tv.keyEvents().size == 3 }
            // The events are compared as a set, so the order in which the TV received them is not
            // checked.
            assertEquals(setOf("keypress:Home", "keydown:Right", "keyup:Right"), tv.keyEvents().toSet())
        }
    }

    @Test
    fun compactRemoteButtonsReachTheGarraliaTv() {
        // The server is given the token that the session below uses.
        val garralia = GarraliaTv(0).addToken("test-token").start()
        try {
            // As the device list connects a Garralia TV: its session with a kept token.
            CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Garralia TV", "Garralia", "Garralia")
            // These three values are filled in as a Garralia connection would: the flag routes
            // keys through the session, the session's client points at the server's base URL, and
            // the token matches the one the server was given.
            CastManager.usesGarraliaSession = true
            GarraliaSession.api = GarraliaClient(garralia.baseUrl())
            GarraliaSession.authToken = "test-token"
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                scenario.onActivity { activity ->
                    val remote = remote(activity).binding
                    assertEquals(View.VISIBLE, remote.compactRemote.root.visibility)
                    assertEquals(View.GONE, remote.standardRemote.root.visibility)
                    remote.compactRemote.actionButton7.performClick()
                    remote.compactRemote.digitButton0.performClick()
                }
                awaitMain { garralia.keys().size == 2 }
                // Each key arrives as two numbers joined by a colon. A set is used, so the order
                // of the two buttons is not checked.
                assertEquals(setOf("3:2", "0:48"), garralia.keys().toSet())
            }
        } finally {
            // The shared session state is cleared even when the test fails, so later tests do not
            // send keys to this stopped server.
            CastManager.usesGarraliaSession = false
            GarraliaSession.api = null
            GarraliaSession.authToken = null
            garralia.stop()
        }
    }

    @Test
    fun simpleRemoteHoldButtonReachesTheFireTv() {
        val fireTv = FireTv(0, 0).addToken("test-token").setServiceRunning(true).start()
        try {
            // As the device list connects a paired Fire TV (its remote service started): the remote client over
            // HTTPS with the kept token.
            CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Fire TV", "AFTMM", "Amazon")
                .apply { addService(DeviceService(ServiceDescription("127.0.0.1", fireTv.remotePort()), "FireTV")) }
            // FireTVController gets a Retrofit client over HTTPS for the server's remote port,
            // with a Gson converter, plus the token the server knows. Key calls go out through
            // this client.
            val manager = LenientTrustManager(3)
            val tls = SSLContext.getInstance("TLS").apply { init(null, arrayOf(manager), SecureRandom()) }
            FireTVController.remoteApi = Retrofit.Builder().baseUrl("https://127.0.0.1:${fireTv.remotePort()}/")
                .client(OkHttpClient.Builder().sslSocketFactory(tls.socketFactory, manager as X509TrustManager)
                    .hostnameVerifier { _, _ -> true }.build())
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(FireTVRemoteAPI::class.java)
            FireTVController.clientToken = "test-token"
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                scenario.onActivity { activity ->
                    val remote = remote(activity).binding
                    assertEquals(View.VISIBLE, remote.simpleRemote.root.visibility)
                    assertEquals(View.GONE, remote.standardRemote.root.visibility)
                    touch(remote.simpleRemote.holdButton3, MotionEvent.ACTION_DOWN)
                    touch(remote.simpleRemote.holdButton3, MotionEvent.ACTION_UP)
                }
                awaitMain { fireTv.keyEvents().size == 2 }
                // A hold on the simple remote sends the right pad key as a keyDown followed by a
                // keyUp.
                assertEquals(setOf("FireTV:dpad_right:keyDown", "FireTV:dpad_right:keyUp"), fireTv.keyEvents().toSet())
            }
        } finally {
            // Clearing the client and token means no later test reaches this stopped server.
            FireTVController.remoteApi = null
            FireTVController.clientToken = null
            fireTv.stop()
        }
    }

    @Test
    fun extendedRemoteButtonReachesTheSamsungTv() {
        val samsungTv = SamsungTv(0).start()
        try {
            // FavoritesStore.instance is set to null before launch, as in the other device tests.
            FavoritesStore.instance = null
            // openChannel() connects the Samsung channel before launch, and the screen then shows
            // the extended remote, as the next asserts check.
            samsungTv.openChannel()
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                scenario.onActivity { activity ->
                    val remote = remote(activity).binding
                    assertEquals(View.VISIBLE, remote.extendedRemote.root.visibility)
                    assertEquals(View.GONE, remote.standardRemote.root.visibility)
                    remote.extendedRemote.actionButton7.performClick()
                }
                awaitMain { samsungTv.keys().isNotEmpty() }
                // Only one key is sent, so the list is compared exactly.
                assertEquals(listOf("KEY_ENTER"), samsungTv.keys())
            }
        } finally {
            // closeSamsungChannel() runs even when the test fails, so the channel is not left open
            // for later tests.
            closeSamsungChannel()
            samsungTv.stop()
        }
    }

    @Test
    fun fullRemoteButtonReachesTheSonyTv() {
        val sony = SonyTv(null, 0).start()
        try {
            // The Sony client keeps the session cookie of its PIN login.
            FavoritesStore.instance = null
            sony.logIn()
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                scenario.onActivity { activity ->
                    val remote = remote(activity).binding
                    assertEquals(View.VISIBLE, remote.fullRemote.root.visibility)
                    assertEquals(View.GONE, remote.standardRemote.root.visibility)
                    remote.fullRemote.actionButton5.performClick()
                }
                awaitMain { sony.keys().isNotEmpty() }
                // The expected value is the code of BLUE in keys.InputSource2, not a literal.
                assertEquals(listOf(keys.InputSource2.BLUE.code), sony.keys())
            }
        } finally {
            // logOutSony() clears the login from logIn() even when the test fails.
            logOutSony()
            sony.stop()
        }
    }

    @Test
    fun touchRemoteButtonsPointerAndInputPickerReachTheLgTv() {
        val lg = LgTv(0, 0, -1).start()
        try {
            // connectDevice() sets up the LG connection before launch, and the screen then shows
            // the touch remote.
            lg.connectDevice()
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                scenario.onActivity { activity ->
                    val remote = remote(activity).binding
                    assertEquals(View.VISIBLE, remote.touchRemote.root.visibility)
                    assertEquals(View.GONE, remote.standardRemote.root.visibility)
                    // Buttons reach the LG TV as "button" events on its pointer channel, here MENU
                    // and 0.
                    remote.touchRemote.actionButton24.performClick()
                    remote.touchRemote.digitButton0.performClick()
                    // A drag on the touch pad moves the TV's pointer.
                    touch(remote.touchRemote.extraTouchArea, MotionEvent.ACTION_DOWN, 300f, 300f)
                    touch(remote.touchRemote.extraTouchArea, MotionEvent.ACTION_MOVE, 350f, 340f)
                    touch(remote.touchRemote.extraTouchArea, MotionEvent.ACTION_UP, 350f, 340f)
                    // The source button lists the TV's inputs; the one picked is set.
                    remote.touchRemote.actionButton6.performClick()
                }
                // The source button opens an AlertDialog with a list. Item 1 is picked and
                // confirmed with the positive button.
                awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
                val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
                shadowOf(picker).clickOnItem(1)
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // The wait covers both the input change and three pointer events: the two buttons
                // and the single move.
                awaitMain { lg.currentInput() != null && lg.pointerEvents().size == 3 }
                assertEquals("HDMI_2", lg.currentInput())
                assertEquals(listOf("button MENU", "button 0"), lg.pointerEvents().filter { it.startsWith("button") })
                // The move's numbers are only checked to be positive, not checked against 50 and
                // 40.
                val move = lg.pointerEvents().single { it.startsWith("move") }.split(" ").drop(1).map { it.toDouble() }
                assertTrue(move.all { it > 0 })

                // A two-finger drag held past a second scrolls until it ends; a parent taking it over ends it too.
                scenario.onActivity { activity ->
                    val pad = remote(activity).binding.touchRemote.extraTouchArea
                    touchTwoFingers(pad, MotionEvent.ACTION_DOWN, 300f)
                    // 1100 ms of looper time passes between the two-finger down and the move,
                    // which is past the one-second hold.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
                    touchTwoFingers(pad, MotionEvent.ACTION_MOVE, 350f)
                    // ACTION_CANCEL ends the gesture, as happens when a parent view takes the
                    // touch over.
                    touchTwoFingers(pad, MotionEvent.ACTION_CANCEL, 350f)
                }
                // One second of real time lets any scroll already sent reach the server before the
                // check. After the cancel, none may be there.
                Thread.sleep(1000)
                assertTrue(lg.pointerEvents().none { it.startsWith("scroll") })
            }
        } finally {
            disconnectLg()
            lg.stop()
        }
    }

    @Test
    fun classicRemoteButtonReachesTheAndroidTvPairedInTheDeviceList() {
        // The server listens on the default pairing port.
        val androidTv = AndroidTv(AndroidTv.DEFAULT_PAIRING_PORT, 0).start()
        try {
            FavoritesStore.instance = null
            val device = ConnectableDevice("127.0.0.1", "Stand-in Android TV", "Android TV", "Stand-in")
                .apply { addService(DeviceService(ServiceDescription("127.0.0.1", androidTv.port()), "AndroidTV")) }
            // Pairing goes through the real device list: connectDevice on ListDeviceActivity
            // starts it, the server creates a PIN, and enterPin types that PIN into the app's
            // dialog.
            ActivityScenario.launchActivityForResult(ListDeviceActivity::class.java).use { list ->
                var activity: ListDeviceActivity? = null
                list.onActivity { activity = it }
                activity!!.connectDevice(device, 0)
                // Both the server's PIN and the app's PIN dialog must exist before the PIN can be
                // entered.
                awaitMain { androidTv.currentPin() != null && ShadowAlertDialog.getLatestAlertDialog() != null }
                enterPin(androidTv.currentPin())
                // The remote connection opens 200 ms (main looper time) after pairing.
                awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); activity!!.isFinishing }
            }
            // The second launch uses the connection left by the pairing, so the classic remote is
            // shown.
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                scenario.onActivity { activity ->
                    val remote = remote(activity).binding
                    assertEquals(View.VISIBLE, remote.classicRemote.root.visibility)
                    assertEquals(View.GONE, remote.standardRemote.root.visibility)
                    remote.classicRemote.actionButton21.performClick()
                }
                awaitMain { androidTv.keys().size == 2 }
                // One click sends a down and then an up of the same key. The list is compared
                // exactly, so the order is checked too.
                assertEquals(listOf("KEYCODE_LAST_CHANNEL DOWN", "KEYCODE_LAST_CHANNEL UP"), androidTv.keys())
            }
        } finally {
            // The pairing session and the PIN dialog flag are shared, so both are reset even when
            // the test fails.
            PinDialogState.getInstance().disconnect()
            CastManager.usesPinDialog = false
            androidTv.stop()
        }
    }

    @Test
    fun touchPadSwipesAndControlTypeSwitch() {
        // No layout-visibility checks are needed here; the test uses the standard remote's touch
        // pad.
        connectRoku()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val screen = remote(activity).binding
                val remote = screen.standardRemote
                // The mode group's second child switches the standard remote to the touch pad.
                // executePendingBindings() applies the switch at once, so the visibility checks
                // see it.
                remote.modeGroup.getChildAt(1).performClick()
                screen.executePendingBindings()
                assertEquals(View.GONE, remote.controlPanel.visibility)
                assertEquals(View.VISIBLE, remote.contentLayout.visibility)
                // A 200 px drag to the right with no vertical movement must give exactly one
                // keypress:Right.
                val step = 200f
                touch(remote.touchArea, MotionEvent.ACTION_DOWN, 300f, 300f)
                touch(remote.touchArea, MotionEvent.ACTION_MOVE, 300f + step, 300f)
                touch(remote.touchArea, MotionEvent.ACTION_UP, 300f + step, 300f)
            }
            awaitMain { tv.keyEvents().isNotEmpty() }
            // The list is compared exactly, so a second key from the same swipe would fail the
            // test.
            assertEquals(listOf("keypress:Right"), tv.keyEvents())
        }
    }

    @Test
    fun withNoTvTheKeysGoNowhere() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val remote = remote(activity).binding.standardRemote
                // With no TV the standard remote is the one shown.
                assertEquals(View.VISIBLE, remote.root.visibility)
                // The click and a 400 px drag to the right in two steps all run with no device and
                // no client set.
                remote.actionButton3.performClick()
                touch(remote.touchArea, MotionEvent.ACTION_DOWN, 300f, 300f)
                touch(remote.touchArea, MotionEvent.ACTION_MOVE, 500f, 300f)
                touch(remote.touchArea, MotionEvent.ACTION_MOVE, 700f, 300f)
                touch(remote.touchArea, MotionEvent.ACTION_UP, 700f, 300f)
            }
            // Looper time and a short real wait give any queued send a chance to arrive. The
            // running Roku server must still have recorded nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(200)
            assertEquals(emptyList<String>(), tv.keyEvents())
        }
    }
}
