package standin

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.cast.listeners.CastManager
import app.peltevo.PelteVoHelper
import app.peltevo.SonyLoginCoroutine
import app.remote.control.RemoteController
import app.trust.LenientTrustManager
import com.connectsdk.device.ConnectableDevice
import http.RokuClientHttp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import samsung.SamsungSocketClient
import shortcuts.AppShortcuts
import solmenia.app.tvremote.R
import solmenia.app.tvremote.api.sony.SonyService
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.network.rokufeature.RokuService
import sonyapi.SonyClient
import java.net.URI
import java.security.SecureRandom
import java.util.UUID
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

// Test helpers: the program's clients pointed at the stand-in TVs as the device list points them at a TV, and a
// wait on the main looper, where the program's jobs report.

/** Runs the main looper until [condition] holds, for at most [timeoutMillis]; then asserts it. */
fun awaitMain(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(condition())
}

/** Picks the main screen's overflow item [id] (apps, IPTV, Google Photos, settings) and returns the screen it opened. */
fun <T : Fragment> MainActivity.openFromMenu(id: Int): T {
    assertTrue(binding.toolbar.menu.performIdentifierAction(id, 0))
    shadowOf(Looper.getMainLooper()).idle()
    val host = supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
    @Suppress("UNCHECKED_CAST")
    return host.childFragmentManager.primaryNavigationFragment as T
}

/** Types [pin] into the PIN dialog the connect flow shows (the input dialog's ip_address field) and presses OK. */
fun enterPin(pin: String) {
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    dialog.findViewById<EditText>(R.id.ip_address)!!.setText(pin)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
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
    AppShortcuts.client = SamsungSocketClient(URI("wss://127.0.0.1:${port()}/api/v2/channels/samsung.remote.control?name=VFYgUmVtb3Rl&token=12345678"))
        .apply { setSocketFactory(tls.socketFactory); connect() }
    awaitMain { AppShortcuts.enabled }
}

/** Closes the channel that [openChannel] opened. */
fun closeSamsungChannel() {
    AppShortcuts.client?.closeBlocking()
    AppShortcuts.client = null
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
