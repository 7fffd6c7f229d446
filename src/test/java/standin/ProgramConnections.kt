package standin

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.binding.SettingsItemBinding2
import app.cast.listeners.CastManager
import app.peltevo.PelteVoHelper
import app.peltevo.SonyLoginCoroutine
import app.remote.control.RemoteController
import app.trust.LenientTrustManager
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.service.DeviceService
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.config.ServiceDescription
import http.RokuClientHttp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import samsung.SamsungSocketClient
import shortcuts.AppShortcuts
import solmenia.app.tvremote.R
import solmenia.app.tvremote.api.sony.SonyService
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.fragment.casts.CastsFragment
import solmenia.app.tvremote.network.rokufeature.RokuService
import sonyapi.SonyClient
import java.net.URI
import java.security.SecureRandom
import java.time.Duration
import java.util.UUID
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

// Test helpers: the program's clients pointed at the stand-in TVs as the device list points them at a TV, the device
// list's own connect of a TV that discovery found, and a wait on the main looper, where the program's jobs report.

/**
 * The host's part that Robolectric leaves out: Android creates the manifest's androidx.startup InitializationProvider
 * as the process starts, and its initializers start the process lifecycle, which the application's observers (billing)
 * wait for.
 */
fun runStartupProvider() {
    Robolectric.setupContentProvider(InitializationProvider::class.java)
}

/**
 * Runs the main looper until [condition] holds, for at most [timeoutMillis]; then asserts it, failing with [message]
 * (what the parts saw). The time allows for a slow machine, where Robolectric instruments the classes that a screen
 * and a TV's answers first use.
 */
fun awaitMain(timeoutMillis: Long = 15000, message: () -> String? = { null }, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    if (!condition()) fail(message())
}

/** Picks the main screen's overflow item [id] (apps, IPTV, Google Photos, settings) and returns the screen it opened. */
fun <T : Fragment> MainActivity.openFromMenu(id: Int): T {
    assertTrue(binding.toolbar.menu.performIdentifierAction(id, 0))
    shadowOf(Looper.getMainLooper()).idle()
    val host = supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
    @Suppress("UNCHECKED_CAST")
    return host.childFragmentManager.primaryNavigationFragment as T
}

/** Opens the cast tab and taps the hub's [row] (photos, music, Google Drive, online images, the mirror); returns the screen it opened. */
fun <T : Fragment> MainActivity.openFromCastHub(row: (SettingsItemBinding2) -> View): T {
    binding.bottomNavigation.selectedItemId = R.id.navigation_stream
    shadowOf(Looper.getMainLooper()).idle()
    val host = supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
    row((host.childFragmentManager.primaryNavigationFragment as CastsFragment).binding).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    @Suppress("UNCHECKED_CAST")
    return host.childFragmentManager.primaryNavigationFragment as T
}

/**
 * Opens the device list (by [intent], as the main screen's device item starts it, or on its own), waits until
 * discovery lists the TV at [address] (and [ready] holds), taps its row, then runs [then].
 */
fun <T> tapDeviceRow(
    address: String,
    ready: () -> Boolean = { true },
    intent: Intent = Intent(ApplicationProvider.getApplicationContext(), ListDeviceActivity::class.java),
    then: (ActivityScenario<ListDeviceActivity>, ListDeviceActivity) -> T
): T = ActivityScenario.launchActivityForResult<ListDeviceActivity>(intent).use { scenario ->
    var activity: ListDeviceActivity? = null
    scenario.onActivity { activity = it }
    val items = activity!!.deviceAdapter.items
    val row = { items.indexOfFirst { (it as ConnectableDevice).ipAddress == address } }
    awaitMain { row() >= 0 && ready() }
    val list = activity!!.binding.rvDevices
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    list.findViewHolderForAdapterPosition(row())!!.itemView.performClick()
    then(scenario, activity!!)
}

/** [tapDeviceRow], then [answer]; returns the list's result code once it has finished. */
fun pickDevice(
    address: String,
    ready: () -> Boolean = { true },
    answer: () -> Unit = {},
    intent: Intent = Intent(ApplicationProvider.getApplicationContext(), ListDeviceActivity::class.java)
): Int = tapDeviceRow(address, ready, intent) { scenario, activity ->
    answer()
    // Android TV opens its remote connection 200 ms (main looper time) after pairing.
    awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); activity.isFinishing }
    scenario.result.resultCode
}

/** Types the PIN the TV shows once the connect flow asks for it. */
fun typePinShown(pin: () -> String?): () -> Unit = {
    awaitMain { pin() != null && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    enterPin(pin()!!)
}

/** Types [pin] into the PIN dialog the connect flow shows (the input dialog's ip_address field) and presses OK. */
fun enterPin(pin: String) {
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    dialog.findViewById<EditText>(R.id.ip_address)!!.setText(pin)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/**
 * Discovery as at a new start of the program, with no TV found yet (the discovery singleton outlives a test here,
 * with the TVs that it found, earlier stand-ins on other ports among them); its SSDP search goes to [ssdpAddress]
 * (one stand-in's port) or, when that is null, to the multicast group.
 */
fun newDiscovery(ssdpAddress: String? = null) {
    DiscoveryManager.getInstance().stop()
    DiscoveryManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    DiscoveryManager.init(ApplicationProvider.getApplicationContext())
    if (ssdpAddress == null) System.clearProperty(DiscoveryManager.ADDRESS_PROPERTY)
    else System.setProperty(DiscoveryManager.ADDRESS_PROPERTY, ssdpAddress)
}

/**
 * As a user connects a TV: the main screen's device item opens the device list, where the stand-in TV on 127.0.0.1
 * that answers SSDP on [ssdpPort] is found by a new discovery and picked; the list's answer goes back to this screen.
 */
fun MainActivity.connectInDeviceList(ssdpPort: Int) {
    newDiscovery("127.0.0.1:$ssdpPort")
    shadowOf(this).clickMenuItem(R.id.action_device)
    val started = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(started.intent, pickDevice("127.0.0.1", intent = started.intent), null)
    shadowOf(Looper.getMainLooper()).idle()
}

/** As the device list connects a Roku: an ECP client on the stand-in's address, no websocket session yet. */
fun RokuTv.connectClient() {
    RemoteController.client = RokuClientHttp().apply {
        service = Retrofit.Builder().baseUrl(baseUrl() + "/")
            .addConverterFactory(ScalarsConverterFactory.create()).build()
            .create(RokuService::class.java)
    }
    RemoteController.connection = null
}

/**
 * As the device list connects a Sony TV on 127.0.0.1: the connected device, its client (Scalars, Gson, RxJava2) on
 * the stand-in, logged in with the PIN the stand-in shows.
 */
fun SonyTv.logIn() {
    CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Bravia", "KD-55", "Sony")
    CastManager.usesPelteVo = true
    PelteVoHelper.sessionState = SonyClient().apply {
        service = Retrofit.Builder().baseUrl(baseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(SonyService::class.java)
    }
    PelteVoHelper.statusCode = UUID.randomUUID().toString()
    runBlocking {
        SonyLoginCoroutine(null, "127.0.0.1") { _, _ -> }
        SonyLoginCoroutine(pin(), "127.0.0.1") { _, _ -> }
    }
}

/** Drops what [logIn] set. */
fun logOutSony() {
    CastManager.usesPelteVo = false
    PelteVoHelper.sessionState = null
    PelteVoHelper.sonyClientId = null
}

/**
 * As the device list connects a Samsung TV on 127.0.0.1: the connected device and its remote channel over the secure
 * websocket (with no stored token), open once the TV has accepted it.
 */
fun SamsungTv.openChannel() {
    CastManager.connectedDevice = ConnectableDevice("127.0.0.1", "Samsung TV", "QE55", "Samsung")
    val tls = SSLContext.getInstance("TLSv1.2").apply { init(null, arrayOf<TrustManager>(LenientTrustManager(1)), SecureRandom()) }
    // Set before it connects, as the device list does: the TV's first answer already sends through it.
    AppShortcuts.client = SamsungSocketClient(URI("wss://127.0.0.1:${port()}/api/v2/channels/samsung.remote.control?name=VFYgUmVtb3Rl&token=12345678"))
        .apply { setSocketFactory(tls.socketFactory) }
    AppShortcuts.client!!.connect()
    awaitMain { AppShortcuts.enabled }
}

/** Closes the channel that [openChannel] opened. */
fun closeSamsungChannel() {
    AppShortcuts.client?.closeBlocking()
    AppShortcuts.client = null
}

/**
 * As the device list connects an LG TV (ListDeviceActivity.connectCastDevice) on the stand-in: the connected device
 * with its webOS service, the PIN pairing that the program asks for, and the PIN that the TV shows sent as the PIN
 * dialog sends it; returns once the TV has registered the app.
 */
fun LgTv.connectDevice(): ConnectableDevice {
    System.setProperty(WebOSTVService.PORT_PROPERTY, port().toString())
    val device = ConnectableDevice("127.0.0.1", friendlyName(), "webOS TV", "LG Electronics")
        .apply { addService(WebOSTVService(ServiceDescription("127.0.0.1", httpPort()))) }
    CastManager.connectedDevice = device
    device.setPairingType(DeviceService.PairingType.PIN_CODE)
    device.connect()
    awaitMain(message = { seen() }) { currentPin() != null }
    device.sendPairingKey(currentPin())
    awaitMain(message = { seen() }) { device.getCapability(WebOSTVService::class.java)!!.isConnected }
    return device
}

/** The last messages that this TV received and that the app's webOS client logged, for a failed wait's message. */
fun LgTv.seen() = "the TV saw ${received().takeLast(4).map { "$it".take(120) }}; " +
    "the app: ${ShadowLog.getLogsForTag("ConnectSDK").takeLast(4).map { it.msg.take(120) }}"

/** Ends the connection that [connectDevice] made, as the program disconnects a TV. */
fun disconnectLg() {
    CastManager.disconnectDevice()
    System.clearProperty(WebOSTVService.PORT_PROPERTY)
}

/**
 * Answers Google's sign-in screen (not rebuilt), which the program has just opened, as a user who signs in there:
 * RESULT_OK with the request, which names the account that the setting tvremote.google_account names.
 */
fun MainActivity.answerSignIn() {
    val signIn = shadowOf(this).nextStartedActivityForResult
    assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.action)
    shadowOf(this).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)
    shadowOf(Looper.getMainLooper()).idle()
}
