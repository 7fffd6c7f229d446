package app.tvremote.tasks

import android.app.AlertDialog
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.support.FavoritesStore
import com.connectsdk.device.ConnectableDevice
import com.google.anymote.RemoteProto
import connection.DeviceConnectionState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import standin.AndroidTv
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread

/**
 * The Android TV connection (PinDialogState, KeyStoreTask, PairingThread over the polo/anymote stand-ins) against
 * the stand-in Android TV: pairing on 6467 (the port the app uses) with the PIN the TV shows, then keys on the
 * remote port.
 */
@RunWith(RobolectricTestRunner::class)
class PinDialogStateTest {
    private val tv = AndroidTv(AndroidTv.DEFAULT_PAIRING_PORT, 0)

    @Before
    fun start() {
        try {
            tv.start()
        } catch (e: IOException) {
            throw AssertionError("The stand-in Android TV needs 127.0.0.1:${AndroidTv.DEFAULT_PAIRING_PORT}, the app's pairing port: ${e.message}", e)
        }
        // A store of this test's application (the singleton may hold an earlier test's).
        FavoritesStore.instance = null
        FavoritesStore.getInstance().put(null, "android_device_paired")
    }

    @After
    fun stop() {
        PinDialogState.getInstance().disconnect()
        tv.stop()
    }

    private fun await(timeoutMillis: Long = 20000, idleMain: Boolean = false, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < end) {
            if (idleMain) shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** As ListDeviceActivity.connectAndroidTv connects a TV on 127.0.0.1: the key store first, then pairing. */
    private fun connect(port: Int = tv.port()): PinDialogState {
        val activity = Robolectric.buildActivity(ListDeviceActivity::class.java).get()
        val device = ConnectableDevice("127.0.0.1", "Stand-in Android TV", "Android TV", "Stand-in")
        val remote = PinDialogState.getInstance()
        remote.activity = activity
        remote.deviceIp = "127.0.0.1"
        remote.port = port
        remote.eventPrefix = "zz_androidtv_"
        val networkThread = HandlerThread("AndroidTVRemote.Network")
        remote.handlerThread = networkThread
        networkThread.start()
        remote.handler = Handler(networkThread.looper)
        KeyStoreTask(remote).execute(activity)
        remote.connectionState = DeviceConnectionState(8, activity, device)
        // The key store is made, the pairing thread asks the TV to pair, and the TV shows a PIN.
        await(idleMain = true) { remote.pairingThread != null && tv.currentPin() != null }
        return remote
    }

    /** 200 ms after pairing (main looper time) the remote connection is opened with the paired certificate. */
    private fun awaitRemoteConnection(remote: PinDialogState) {
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        await { remote.sender?.adapter != null }
        assertNotNull(tv.await({ it.method == "CONFIGURE" }, 5000))
    }

    @Test
    fun pairsWithThePinAndAKeyReachesTheTv() {
        val remote = connect()
        // The PIN dialog's OK (DialogClickListener) hands the typed PIN to the pairing thread.
        remote.pairingThread!!.sendPin(tv.currentPin()!!)
        await { FavoritesStore.getInstance().get(String::class.java, "android_device_paired") == "127.0.0.1" }
        assertEquals(1, tv.pairedCount())
        awaitRemoteConnection(remote)

        remote.sendKeyDown(RemoteProto.RemoteKeyCode.KEYCODE_HOME)
        remote.sendKeyUp(RemoteProto.RemoteKeyCode.KEYCODE_HOME)
        assertNotNull(tv.await({ it.method == "KEY_EVENT" && it.body.startsWith("KEYCODE_HOME UP") }, 5000))
        assertEquals(listOf("KEYCODE_HOME DOWN", "KEYCODE_HOME UP"), tv.keys())
    }

    @Test
    fun aHandshakeThatFailsOnceIsRetriedAndNoFailureIsShown() {
        // Between the app and the TV's remote port: the first connection is dropped before the handshake,
        // the next one is passed on to the TV.
        val relay = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            runCatching {
                relay.accept().close()
                val app = relay.accept()
                val tvSide = Socket("127.0.0.1", tv.port())
                thread(isDaemon = true) { runCatching { app.getInputStream().copyTo(tvSide.getOutputStream()) } }
                tvSide.getInputStream().copyTo(app.getOutputStream())
            }
        }
        val remote = connect(relay.localPort)
        remote.pairingThread!!.sendPin(tv.currentPin()!!)
        await { tv.pairedCount() == 1 }
        awaitRemoteConnection(remote)
        shadowOf(Looper.getMainLooper()).idle()
        val failed = remote.activity.getString(R.string.connect_failed_title)
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog && shadowOf(it).title == failed })
        relay.close()
    }

    @Test
    fun aWrongPinIsRefused() {
        val remote = connect()
        val pairingThread = remote.pairingThread!!
        val wrong = if (tv.currentPin() == "000000") "000001" else "000000"
        pairingThread.sendPin(wrong)
        await { !pairingThread.isAlive }
        assertNotNull(tv.await({ it.method == "SECRET" }, 5000))
        assertEquals(0, tv.pairedCount())
        assertNull(FavoritesStore.getInstance().get(String::class.java, "android_device_paired"))
        assertTrue(tv.keys().isEmpty())
    }
}
