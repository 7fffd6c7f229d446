/*
 * Holds the process-wide connection state for one remote device and opens the control channel to
 * it. getInstance lazily creates a single instance, and its constructor loads an app list from a
 * raw JSON resource. connect() opens a TLS socket through createSslSocket, retrying handshake
 * failures. It then wraps the socket's streams in an Anymote device adapter inside a new
 * AnymoteSession and starts a sender thread. sendKeyDown and sendKeyUp only queue events in
 * pendingKeys. disconnect cancels pairing, stops the threads, closes the sender and clears the
 * fields, so deviceIp must be set again before the next connect.
 */
package app.tvremote.tasks

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.google.anymote.RemoteProto
import com.google.anymote.common.AnymoteFactory
import com.google.anymote.common.RemoteConfig
import com.google.gson.Gson
import connection.DeviceConnectionState
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.AndroidTVApp
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import handlers.AnymoteHandler
import helper.ConnectedDeviceUpdate
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory

class PinDialogState {

    lateinit var activity: ListDeviceActivity
    var deviceIp: String? = null
    var port: Int = 0
    var eventPrefix: String? = null
    var handlerThread: HandlerThread? = null
    var handler: Handler? = null
    lateinit var keyStore: KeyStoreWrapper
    var pairingThread: PairingThread? = null
    var dialog: AlertDialog? = null
    var socket: SSLSocket? = null

    var sender: AnymoteSession? = null
    var senderThread: Thread? = null
    lateinit var connectionState: DeviceConnectionState
    /**
     * Counts handshake failures across connect calls and is not reset in this class; once it is
     * above 3, connect returns at once without reporting any result.
     */
    var connectFailures: Int = 0
    /**
     * Shared retry budget for PairingThread's key-manager and socket-creation failures.
     */
    var retryCount: Int = 0
    /**
     * Callers also lock the list itself, which is the same monitor synchronizedList uses, when
     * adding events.
     */
    val pendingKeys: MutableList<PendingKeyEvent> = Collections.synchronizedList(ArrayList<PendingKeyEvent>())
    /**
     * Set false when a sender thread starts and true on disconnect.
     */
    var stopped: Boolean = false
    var apps: ArrayList<AndroidTVApp> = ArrayList()

    init {
        // Reads the whole resource into one string with lines joined without separators; if
        // reading throws IOException, line becomes null and apps stays empty.
        val inputStream = RemoteApplication.instance.applicationContext.resources.openRawResource(R.raw.apps)
        val reader = BufferedReader(InputStreamReader(inputStream))
        val stringBuilder = StringBuilder()
        var line: String? = null
        try {
            // The lambda assigns and returns the next line, so the loop stops at end of stream;
            // afterwards line is reused to hold the joined text.
            while (({ line = reader.readLine(); line }()) != null) {
                stringBuilder.append(line)
            }

            line = stringBuilder.toString()
        } catch (e: IOException) {
            line = null
        }

        if (line != null) {
            val gson = Gson()
            val appArray = gson.fromJson(line, Array<AndroidTVApp>::class.java)

            apps = ArrayList(Arrays.asList(*appArray))
        }
    }

    companion object {
        private var instance: PinDialogState? = null
        /**
         * The fast path returns an existing instance; otherwise the class lock makes sure a single
         * constructor call creates and stores it.
         */
        fun getInstance(): PinDialogState {
            instance?.let { return it }
            return synchronized(PinDialogState::class.java) {
                instance ?: PinDialogState().also { instance = it }
            }
        }
    }

    
    fun connect() {
        // Retry trace for SSL or security errors: failures 1, 2 and 3 each retry recursively, the
        // fourth falls through to report false once, and later calls return here silently.
        if (connectFailures > 3) {
            return
        }

        var success = false
        try {
            socket = createSslSocket()
            success = true
        } catch (e: SSLException) {
            Log.e("AndroidTVPairing", "(SSL) Could not create socket to $e")

            connectFailures++

            if (connectFailures <= 3) return connect()
        } catch (e: GeneralSecurityException) {
            Log.e("AndroidTVPairing", "(GSE) Could not create socket to ", e)

            connectFailures++

            if (connectFailures <= 3) return connect()
        } catch (e: IOException) {
            e.printStackTrace()
            // Only IOExceptions whose message starts with "SSL handshake" are retried; other I/O
            // errors are reported as failure immediately.
            if (e.message?.startsWith("SSL handshake") == true) {
                connectFailures++
                if (connectFailures <= 3) return connect()
            } else {
                Log.e("AndroidTVPairing", "(IOE) Could not create socket to ", e)
            }
        }

        // Reached once per chain of retries: the innermost failing call reports false, and each
        // outer call just returns.
        if (!success) {
            connectionState.onResult(false)

            val eventName = eventPrefix + "connect_failed"

            val params = Bundle()
            val charLimit = kotlin.math.min(40, eventName.length)
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, charLimit), params)

            return
        }

        Log.e("AndroidTVPairing", "Connected to $deviceIp")

        val socket = socket!!
        val packageName = activity.packageName

        // Falls back to "1.0.0" when the package is not found; the version is passed into the
        // RemoteConfig.
        val version: String? = try {
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("AndroidTVPairing", "cannot retrieve version number, package name not found")
            "1.0.0"
        }

        val sender2 = AnymoteSession()
        val inputHandler = AnymoteHandler(15)
        val outputHandler = AnymoteHandler(16)
        val remoteConfig = RemoteConfig(Build.MODEL, Build.MANUFACTURER, 1, Build.VERSION.RELEASE, packageName, version)

        // Stops and clears any adapter already on the new session before a fresh one is assigned.
        synchronized(sender2) {
            sender2.adapter?.let {
                it.stop()
                sender2.adapter = null
            }
        }

        // If the adapter cannot be built, the session is still stored and the sender thread still
        // started, with a null adapter.
        try {
            sender2.adapter = AnymoteFactory.getDeviceAdapter(inputHandler, socket.getInputStream(), socket.getOutputStream(), remoteConfig, outputHandler)
        } catch (e: IOException) {
            Log.d("AnymoteSender", "Unable to create sender", e)
            sender2.adapter = null
        }

        sender = sender2
        stopped = false
        // PinDialogRunnable receives 1 here, 0 in disconnect and 2 from PairingThread.
        val f = PinDialogRunnable(this, 1)
        senderThread = Thread(f).also { it.start() }

        val state = connectionState
        val listActivity = state.activity
        // The UI update is posted only while the list activity is neither finishing nor destroyed.
        if (!listActivity.isFinishing && !listActivity.isDestroyed) {
            val device = state.device
            listActivity.runOnUiThread(ConnectedDeviceUpdate(listActivity, device, 3))
        }

        val eventName = eventPrefix + "connected"

        val params = Bundle()
        val charLimit = kotlin.math.min(40, eventName.length)
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, charLimit), params)
    }

    fun disconnect() {
        // Starts PinDialogRunnable with 0 on its own thread before the fields below are cleared.
        Thread(PinDialogRunnable(this, 0)).start()

        pairingThread?.let {
            // cancelled is set under the pairing thread's monitor, the one sendPin notifies on, so
            // its run() skips the wrong-PIN path.
            synchronized(it) {
                it.cancelled = true
                (it as Object).notify()
            }
            pairingThread = null
        }

        stopped = true

        senderThread?.let {
            it.interrupt()
            senderThread = null
        }

        handlerThread?.quit()

        sender?.close()

        pendingKeys.clear()

        handlerThread = null
        sender = null
        socket = null
        handler = null
        // port is kept but deviceIp is cleared, so a reconnect needs deviceIp assigned again
        // before createSslSocket.
        deviceIp = null
    }

    fun createSslSocket(): SSLSocket {
        // Key managers supply the client keys; trust managers come from the wrapper's key store,
        // read under a lock on the wrapper, so only certificates in that store are trusted.
        val keyManagers = keyStore.keyManagers()
        val holder = keyStore
        val trustManagers = synchronized(holder) {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(holder.keyStore)
            factory.trustManagers
        }

        val context = SSLContext.getInstance("TLS")
        context.init(keyManagers, trustManagers, null)
        val result = context.socketFactory.createSocket() as SSLSocket

        result.needClientAuth = true
        result.useClientMode = true
        result.keepAlive = true
        result.tcpNoDelay = true
        // connect waits at most 1000 ms, and the handshake is started here so TLS failures surface
        // as SSLException or IOException for connect() to retry.
        result.connect(InetSocketAddress(deviceIp, port), 1000)
        result.startHandshake()
        return result
    }

    fun sendKeyDown(key: RemoteProto.RemoteKeyCode) {
        // Events are only queued; nothing in this method writes to the socket.
        synchronized(pendingKeys) {
            val event = PendingKeyEvent()
            event.code = key
            // 2 marks a key-down event
            event.type = 2
            pendingKeys.add(event)
        }

        var eventName = "zz_send_key_down"

        val params = Bundle()
        // substring(0, 16) is exactly the length of "zz_send_key_down", so the full name is
        // logged.
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, 16), params)
    }

    fun sendKeyUp(key: RemoteProto.RemoteKeyCode) {
        synchronized(pendingKeys) {
            val event = PendingKeyEvent()
            event.code = key
            // 3 marks a key-up event
            event.type = 3
            pendingKeys.add(event)
        }

        var eventName = "zz_send_key_up"

        val params = Bundle()
        // "zz_send_key_up" has 14 characters, so the full name is logged.
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, 14), params)
    }
}
