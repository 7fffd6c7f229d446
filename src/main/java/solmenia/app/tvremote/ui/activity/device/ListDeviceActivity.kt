/*
 * Shows the TVs that ConnectSDK's DiscoveryManager finds and connects to the one the user picks.
 * onCreate fills the adapter with devices already known, leaving out those whose service names
 * contain "firetv". It then registers this activity as the discovery listener and restarts
 * discovery. The listener callbacks hand each added, updated or removed device to a runnable on
 * the main thread. connectDevice routes a pick by device type: Garralia, Sony and Android TV get
 * their own pairing clients, Fire TV gets Retrofit APIs, and the rest go straight to
 * connectCastDevice, which fills the shared ConnectionManager state, records the control type,
 * posts DeviceChangedEvent and finishes with RESULT_OK.
 */
package solmenia.app.tvremote.ui.activity.device

import analytics.logEvent
import analytics.logEventWithBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.tvremote.tasks.PinDialogState as AndroidTvRemote
import app.tvremote.tasks.KeyStoreTask as ConnectTask
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import connection.DeviceConnectionState as DeviceCallback
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.service.DeviceService
import com.connectsdk.service.command.ServiceCommandError
import common.StateHolder
import app.cast.listeners.CastManager as ConnectionManager
import app.binding.ActivityListDeviceBinding
import app.ui.helper.ConnectResultHandler as ConnectResultCallback
import app.ui.helper.DeviceAdapter2 as DeviceAdapter
import app.ui.helper.DeviceActionRunnable
import app.remote.control.CaptureLambda
import app.support.FavoritesStore
import devicelist.DeviceChangeRunnable
import devicelist.DeviceListViewModel
import app.ui.helper.ListDeviceRunnable as ListDeviceAction
import devicetype.DeviceTypeUtils
import app.events.DeviceChangedEvent
import solmenia.app.tvremote.R
import solmenia.app.tvremote.api.firetv.FireTVRemoteAPI
import solmenia.app.tvremote.api.firetv.LaunchTurnstileAPI
import solmenia.app.tvremote.network.rokufeature.RokuService
import solmenia.app.tvremote.api.sony.SonyService
import app.firetv.commands.FireTVController
import app.firetv.commands.PairDeviceLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import androidx.core.content.ContextCompat
import app.remote.actions.RemoteLayoutListener as RelayoutListener
import network.DeviceHostnameVerifier
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import app.remote.control.CaptureLambda as RokuCallback
import app.remote.control.ConnectionCheckCoroutine as RokuJob
import app.remote.control.RemoteController as RokuManager
import http.RokuClientHttp as RokuClient
import shortcuts.AppShortcuts
import samsung.SamsungSocketClient
import app.trust.LenientTrustManager
import app.peltevo.PairingResultHandler
import app.peltevo.PelteVoHelper
import app.peltevo.SonyLoginCoroutine
import sonyapi.SonyClient
import systembar.SystemBarUtils
import solmenia.app.tvremote.application.RemoteApplication
import app.garralia.pairing.InputsQuery
import app.garralia.pairing.GarraliaSession
import garralia.GarraliaPairCallback
import app.garralia.pairing.PairingRequest
import app.garralia.client.GarraliaClient
import java.net.URI
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

class ListDeviceActivity : BaseActivity(), DiscoveryManagerListener {
    /**
     * The JvmName keeps the generated getter from being named getViewModel, which would clash on
     * the JVM with the explicit getViewModel() function below that returns the same object.
     */
    @get:JvmName("deviceListViewModel")
    private val viewModel: DeviceListViewModel by viewModels()
    /**
     * Assigned in onCreate; every method that reads views or the adapter relies on onCreate having
     * already run.
     */
    lateinit var binding: ActivityListDeviceBinding
    lateinit var deviceAdapter: DeviceAdapter
    /**
     * Holds only the latest progress dialog. Each connect path assigns a new StateHolder, so
     * onDestroy dismisses only the one created last.
     */
    @JvmField
    var progressDialog: StateHolder? = null
    // Cho phép retry toi đa 20 lần
    val maxAttempts = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bar colours are set here only on Android 14 (UPSIDE_DOWN_CAKE) and later. The "animated"
        // extra only switches to the animated status bar setter; the navigation bar colour is the
        // same in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val isAnimated = intent.getBooleanExtra("animated", false)
            if (!isAnimated) {
                SystemBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.device_list_background))
                SystemBarUtils.setNavigationBarColor(this, ContextCompat.getColor(this, R.color.device_list_background))
            } else {
                SystemBarUtils.setAnimatedStatusBarColor(this, ContextCompat.getColor(this, R.color.device_list_background))
                SystemBarUtils.setNavigationBarColor(this, ContextCompat.getColor(this, R.color.device_list_background))
            }
        }
        binding = ActivityListDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        // The inherited secondaryView is pointed at this layout's secondary container before
        // onResume calls refreshSecondaryView.
        secondaryView = binding.layoutSecondary
        // Example: connectedServiceNames "FireTV, DIAL" lowercases to "firetv, dial" and the
        // device is dropped. A null name becomes "" and the device is kept.
        val devices = DiscoveryManager.getInstance().compatibleDevices.values.filter {
            val serviceName = (it.connectedServiceNames ?: "").lowercase(Locale.getDefault())
            !serviceName.contains("firetv")
        }
        // The empty flag is taken from the filtered list, so a network with only Fire TV entries
        // counts as empty here.
        viewModel.isListEmpty.value = devices.isEmpty()

        if (devices.isNotEmpty()) {
            val bundle = Bundle()
            // take(40) keeps the name within Firebase's 40-character event name limit; this
            // literal is shorter, so it passes unchanged.
            val str = "zz_device_found".take(40)
            val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
            firebaseAnalytics.logEvent(str, bundle)
        }
        // The ArrayList constructor copies the filtered values, so the adapter's list is separate
        // from the discovery manager's map.
        deviceAdapter = DeviceAdapter(ArrayList<Any>(devices), CaptureLambda(this, 3), 0)

        binding.rvDevices.apply {
            layoutManager = LinearLayoutManager(this@ListDeviceActivity)
            adapter = deviceAdapter
        }

        binding.btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Registered before startDiscovery so that devices from the new search reach
        // onDeviceAdded; onDestroy removes it.
        DiscoveryManager.getInstance().addListener(this)

        // ListDeviceAction with code 7 runs on the main thread 30 seconds later whether or not
        // devices were found. Nothing in this class cancels the posted runnable.
        Handler(Looper.getMainLooper()).postDelayed(
            ListDeviceAction(
            this,
            7
        ), 30000)
        startDiscovery()
    }

    fun getViewModel(): DeviceListViewModel = viewModel

    /** Starts a new search for TVs (again, after a failed one). */
    fun startDiscovery() {
        // Stopping first makes each call begin a fresh search, even when one is already running.
        DiscoveryManager.getInstance().stop()
        DiscoveryManager.getInstance().start()
    }

    /**
     * Delegates unchanged. Pass retryCount 0 for a first attempt so that the waiting branch in
     * connectDevice shows the progress dialog.
     */
    fun selectDevice(connectableDevice: ConnectableDevice, retryCount: Int) = connectDevice(connectableDevice, retryCount)

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, so discovery stops calling back into
        // this activity as it goes away. The pending progress dialog is dismissed last.
        DiscoveryManager.getInstance().removeListener(this)
        super.onDestroy()
        progressDialog?.dismiss()
    }
    fun connectDevice(
        connectableDevice: ConnectableDevice,
        retryCount: Int
    ) {
        // The whole service-name string is lowercased; a null name becomes "".
        val service = connectableDevice.connectedServiceNames?.lowercase() ?: ""
        // The comparison is against the whole string. Example: "chromecast", "dlna" or "" count as
        // unidentified, while "chromecast, dlna" counts as identified because it equals neither
        // literal.
        val isIdentifyDevice = service != "chromecast" && service != "dlna" && service.isNotEmpty()
        // Wait until discovery has identified the device's services before connecting
        if (!isIdentifyDevice && retryCount < maxAttempts && !(DeviceTypeUtils.isGarralia(connectableDevice) || DeviceTypeUtils.isAndroidTv(connectableDevice) || DeviceTypeUtils.isSony(connectableDevice))) {
            // The dialog is created only on the first attempt; later retries reuse it.
            if (retryCount == 0 && !isDestroyed && !isFinishing) {
                progressDialog = StateHolder(this)
                progressDialog?.setMessage(null)
                progressDialog?.show()
            }
            // DeviceActionRunnable with the device, the current retryCount and code 0 is scheduled
            // one second later. The return keeps the type-specific connect code below from running
            // in this call.
            Handler(Looper.getMainLooper()).postDelayed(DeviceActionRunnable(this, connectableDevice, retryCount, 0), 1000L)
            return
        }
        // Only after at least one waited attempt, ListDeviceAction with code 0 is posted to the
        // main thread. A direct first connect skips it.
        if (retryCount > 0 && !isDestroyed && !isFinishing) {
            Handler(Looper.getMainLooper()).post(
                ListDeviceAction(
                this,
                0
            )
            )
        }

        // Garralia, Sony and Android TV devices also bypass the wait above, since that condition
        // excludes them.
        if (DeviceTypeUtils.isGarralia(connectableDevice)) {
            progressDialog = StateHolder(this)
            progressDialog?.setMessage(null)
            progressDialog?.show()
            // Code 0 marks the Garralia path. A device without an IP address fails at once through
            // invoke(false, null).
            val callback = ConnectResultCallback(0, this, connectableDevice)
            if (connectableDevice.ipAddress == null) {
                callback.invoke(false, null)
                return
            }
            val ipAddress = connectableDevice.ipAddress
            if (ipAddress != null) {
                val bundle = Bundle()
                val str = "zz_garralia_request_connect".take(40)
                val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                firebaseAnalytics.logEvent(str, bundle)
                // Use the port of the Garralia service if one is advertised, otherwise the default
                var port = 7345
                // The first service whose name is "Garralia" and whose advertised port is one of
                // the two listed values wins, and the loop breaks there.
                for (deviceService in connectableDevice.services) {
                    if ((deviceService.serviceDescription.port == 7354
                                || deviceService.serviceDescription.port == 9000)
                        && deviceService.serviceName == "Garralia"
                    ) {
                        port = deviceService.serviceDescription.port
                        break
                    }
                }
                GarraliaSession.api = GarraliaClient("https://" + ipAddress + ":" + port + "/")
                // FavoritesStore is created lazily with argument 1 when no instance exists; the
                // same guard repeats before each use in this class.
                if (FavoritesStore.instance == null) {
                    FavoritesStore.instance = FavoritesStore(1)
                }
                val stateStore = FavoritesStore.instance!!
                // The token is looked up by IP address in stateStore.all(). The nullable String
                // cast leaves authToken null when the key is missing, which selects fresh pairing
                // below.
                GarraliaSession.authToken = stateStore.all().get(ipAddress) as String?
                if (GarraliaSession.authToken != null) {
                    val pairedBundle = Bundle()
                    val pairedStr = "zz_garralia_check_has_been_paired".take(40)
                    val pairedAnalytics = RemoteApplication.instance.firebaseAnalytics
                    pairedAnalytics.logEvent(pairedStr, pairedBundle)
                    val authToken = GarraliaSession.authToken!!
                    // With a stored token, InputsQuery checks the existing pairing through
                    // GarraliaPairCallback instead of starting a new PairingRequest.
                    val pairCallback = GarraliaPairCallback(callback, 0, this, ipAddress)
                    CoroutineScope(Dispatchers.Main).launch {
                        InputsQuery(authToken, pairCallback).send()
                    }
                    return
                }
                // With no stored token for this IP, a PairingRequest is sent with the
                // ConnectResultCallback.
                CoroutineScope(Dispatchers.Main).launch {
                    PairingRequest(this@ListDeviceActivity, ipAddress, callback).send()
                }
                return
            }
        } else if (DeviceTypeUtils.isSony(connectableDevice)) {
            progressDialog = StateHolder(this)
            progressDialog?.setMessage(null)
            progressDialog?.show()
            // Code 1 marks the Sony path; as with Garralia, a missing IP address fails at once.
            val callback = ConnectResultCallback(1, this, connectableDevice)
            if (connectableDevice.ipAddress == null) {
                callback.invoke(false, null)
                return
            }
            val ipAddress = connectableDevice.ipAddress
            if (ipAddress != null) {
                // Plain HTTP to the device's default port with a trailing slash, as Retrofit
                // requires for a base URL.
                val baseUrl = "http://" + ipAddress + "/"
                val sonyClient = SonyClient()
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                val client = OkHttpClient.Builder()
                    .callTimeout(60L, TimeUnit.SECONDS)
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build()
                // Retrofit tries converters in the order added, so the scalars converter handles
                // String bodies before Gson takes the rest.
                val retrofit = Retrofit.Builder().baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).client(client).build()
                sonyClient.service = retrofit.create(SonyService::class.java)
                // onDeviceConnected later checks that this is non-null to mark the connection as
                // using PelteVo.
                PelteVoHelper.sessionState = sonyClient
                "zz_sony_request_connect".logEvent()
                if (FavoritesStore.instance == null) {
                    FavoritesStore.instance = FavoritesStore(1)
                }
                val stateStore = FavoritesStore.instance!!
                // A session id stored for this IP in registeredDevices is reused; otherwise a new
                // random UUID is made. The result goes to PelteVoHelper.statusCode.
                var sessionId = stateStore.registeredDevices.get(ipAddress) as String?
                if (sessionId != null) {
                    "zz_sony_request_old_session".logEvent()
                } else {
                    sessionId = java.util.UUID.randomUUID().toString()
                }
                PelteVoHelper.statusCode = sessionId
                // PairingResultHandler wraps the ConnectResultCallback with the IP address and
                // this activity for the login that follows.
                val connectCallback = PairingResultHandler(callback, ipAddress, this)
                CoroutineScope(Dispatchers.Main).launch {
                    SonyLoginCoroutine(null, ipAddress, connectCallback)
                }
                return
            }
        } else if (DeviceTypeUtils.isAndroidTv(connectableDevice)) {
            // Android TV has its own method, without the IP-null guard used by the two branches
            // above.
            connectAndroidTv(connectableDevice)
        } else {
            // A non-Fire TV device that has a discovery entry with the same friendly name and
            // "firetv" in its service names still takes the Fire TV path; otherwise it connects as
            // a cast device.
            if (!DeviceTypeUtils.isFireTv(connectableDevice)) {
                val firetvDevice = DiscoveryManager.getInstance().allDevices.values.find { device ->
                    device.friendlyName == connectableDevice.friendlyName &&
                            device.connectedServiceNames.lowercase().contains("firetv")
                }
                if (firetvDevice != null) {
                    connectFireTv(connectableDevice, 0)
                } else {
                    connectCastDevice(connectableDevice)
                }
            } else {
                connectFireTv(connectableDevice, 0)
            }
        }
    }

    fun connectFireTv(
        connectableDevice: ConnectableDevice,
        retryCount: Int
    ) {
        // The Fire TV sibling entry, matched by friendly name, is also handed to
        // PairingResultHandler below and may be null after the retries run out.
        val cronService =
            DiscoveryManager.getInstance().allDevices.values.find { device ->
                device.friendlyName == connectableDevice.friendlyName &&
                        device.connectedServiceNames.lowercase().contains("firetv")
            }

        val d1: ConnectableDevice
        if (connectableDevice.ipAddress.contains(".")) {
            d1 = connectableDevice
        } else {
            d1 =
                if (findDialDevice(connectableDevice) != null)
                    findDialDevice(connectableDevice)!!
                else
                    connectableDevice
        }

        // Waits up to 10 attempts, one second apart, for the Fire TV entry to appear. The code 1
        // passed to DeviceActionRunnable separates these retries from connectDevice's code 0.
        if (cronService == null && retryCount < 10) {
            if (retryCount == 0 && !isFinishing && !isDestroyed) {
                progressDialog = StateHolder(this)
                progressDialog?.setMessage(null)
                progressDialog?.show()
            }
            Handler(Looper.getMainLooper()).postDelayed(DeviceActionRunnable(this, connectableDevice, retryCount, 1), 1000L)
            return
        }
        // As in connectDevice, ListDeviceAction is posted only after waiting, here with code 1.
        if (retryCount > 0 && !isDestroyed) {
            Handler(Looper.getMainLooper()).post(
                ListDeviceAction(
                this,
                1
            )
            )
        }

        // The clients are built only while the activity is alive; otherwise the method ends
        // without connecting.
        if (!isFinishing && !isDestroyed) {
            progressDialog = StateHolder(this)
            progressDialog?.setMessage(null)
            progressDialog?.show()
            val callback = PairingResultHandler(this, cronService, connectableDevice)
            val ipAddress = d1.ipAddress
            if (ipAddress != null) {
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                val turnstileClient = OkHttpClient.Builder()
                    .callTimeout(60L, TimeUnit.SECONDS)
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .hostnameVerifier(DeviceHostnameVerifier())
                    .addInterceptor(loggingInterceptor)
                    .build()
                // The turnstile API is plain HTTP on port 8009 with the Gson converter only. It is
                // stored on FireTVController for later commands.
                FireTVController.turnstileApi = Retrofit.Builder().baseUrl("http://" + ipAddress + ":8009/")
                    .client(turnstileClient)
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(LaunchTurnstileAPI::class.java)

                // The remote API is served over HTTPS with the device's own certificate
                val managers = arrayOf<TrustManager>(LenientTrustManager(3))
                // The same LenientTrustManager(3) both initialises the TLS context and is passed
                // to OkHttp below, because sslSocketFactory needs the X509TrustManager that
                // matches the factory.
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, managers, SecureRandom())
                val socketFactory = sslContext.socketFactory
                val remoteLoggingInterceptor = HttpLoggingInterceptor()
                remoteLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                val manager = managers[0]
                val remoteClient = OkHttpClient.Builder()
                    .callTimeout(60L, TimeUnit.SECONDS)
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .sslSocketFactory(socketFactory, manager as X509TrustManager)
                    .hostnameVerifier(DeviceHostnameVerifier())
                    .addInterceptor(remoteLoggingInterceptor)
                    .build()
                // The remote API uses HTTPS on port 8080 through the client built with that socket
                // factory.
                FireTVController.remoteApi = Retrofit.Builder().baseUrl("https://" + ipAddress + ":8080/")
                    .client(remoteClient)
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(FireTVRemoteAPI::class.java)
                // The scope is created here and not tied to the activity's lifecycle.
                // SupervisorJob keeps a failing child from cancelling the scope's job.
                CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                    PairDeviceLambda(ipAddress, callback, this@ListDeviceActivity)()
                }
            }
        }
    }

    fun connectAndroidTv(
        connectableDevice: ConnectableDevice
    ) {
        // The dialog is shown unconditionally here, unlike the other paths, which check
        // isFinishing or isDestroyed.
        progressDialog = StateHolder(this)
        progressDialog?.setMessage(null)
        progressDialog?.show()

        val atvPort: Int
        if (DeviceTypeUtils.isAndroidTv2(connectableDevice)) {
            // The port comes from the matching service description. Example: an AndroidTV2 service
            // on 6467 gives 6467, and a missing service gives 6466.
            atvPort = connectableDevice.getServiceByName("AndroidTV2")?.serviceDescription?.port ?: 6466
        } else {
            atvPort = connectableDevice.getServiceByName("AndroidTV")?.serviceDescription?.port ?: 6466
        }

        val port = atvPort

        val isAndroidTv2 = DeviceTypeUtils.isAndroidTv2(connectableDevice)
        // The PinDialogState singleton is shared; each connect overwrites its activity, IP
        // address, port, prefix and thread.
        val remote = AndroidTvRemote.getInstance()
        val ipAddress = connectableDevice.ipAddress
        remote.activity = this
        remote.deviceIp = ipAddress
        // An advertised 6465 is replaced with 6466. Every other value, including the 6466 default,
        // is kept.
        if (port == 6465) {
            remote.port = 6466
        } else {
            remote.port = port
        }
        // The prefix selects which analytics event names the remote uses for the two Android TV
        // variants.
        remote.eventPrefix = if (isAndroidTv2) "zz_androidtv2_" else "zz_androidtv_"
        val networkThread = HandlerThread("AndroidTVRemote.Network")
        remote.handlerThread = networkThread
        // The thread must be started before looper is read, because a HandlerThread only has a
        // Looper once it is running.
        networkThread.start()
        remote.handler = Handler(networkThread.looper)
        // ConnectTask runs with this activity. The connection state holding code 8 and the device
        // is assigned on the singleton right after that.
        ConnectTask(remote).execute(this)
        AndroidTvRemote.getInstance().connectionState = DeviceCallback(
            8,
            this,
            connectableDevice
        )
    }

    /**
     * A TV that connected through its brand's own client (Garralia, Sony, Fire TV, Android TV) becomes the
     * connected device as the ConnectSDK TVs do, marked with the session it uses.
     */
    fun onDeviceConnected(connectableDevice: ConnectableDevice?) {
        // A null device is ignored and nothing is connected.
        val device = connectableDevice ?: return
        // The three flags are decided in priority order (Garralia token, then Sony session, then
        // Android TV), so at most one of them is true.
        ConnectionManager.usesGarraliaSession = GarraliaSession.authToken != null && DeviceTypeUtils.isGarralia(device)
        ConnectionManager.usesPelteVo = !ConnectionManager.usesGarraliaSession && PelteVoHelper.sessionState != null &&
                DeviceTypeUtils.isSony(device)
        ConnectionManager.usesPinDialog = !ConnectionManager.usesGarraliaSession && !ConnectionManager.usesPelteVo &&
                DeviceTypeUtils.isAndroidTv(device)
        connectCastDevice(device)
    }

    fun connectCastDevice(
        connectableDevice: ConnectableDevice
    ) {
        // ConnectionManager holds the connected device for the whole app; the previous device's
        // entry is overwritten.
        ConnectionManager.connectedDevice = connectableDevice
        // The listener is attached before connect() so it sees the events that connect produces.
        connectableDevice.addListener(ConnectionManager.deviceListener)
        ConnectionManager.connectedDevice?.setPairingType(DeviceService.PairingType.PIN_CODE)
        ConnectionManager.connectedDevice?.connect()
        // The launch session and media control are cleared so that nothing from the previous
        // device is reused.
        ConnectionManager.launchSession = null
        ConnectionManager.mediaControl = null
        ConnectionManager.secondaryReadyCallback?.invoke()

        // isRoku and isSamsung take no argument and are called only after connectedDevice has been
        // set above.
        if (ConnectionManager.isRoku()) {
            val ipAddress = connectableDevice.ipAddress
            // Roku is reached over plain HTTP on port 8060. Retrofit with the scalars converter
            // handles its text replies.
            val url = "http://" + ipAddress + ":8060"
            //Khoi tao moi
            val rokuClient = RokuClient()
            rokuClient.service = Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create()).baseUrl(url)
                .build().create(RokuService::class.java)
            // The Roku client is stored on RemoteController before the RokuJob coroutine starts
            // and channels are loaded with RokuCallback for this IP.
            RokuManager.client = rokuClient
            CoroutineScope(Dispatchers.Main).launch(block = RokuJob())
            RokuManager.loadChannels(
                false
            ) { RokuCallback(ipAddress, 0)(it) }
        }
        if (ConnectionManager.isSamsung()) {
            val currentDevice = ConnectionManager.connectedDevice
            if (currentDevice != null) {
                val ipAddress = currentDevice.ipAddress
                if (ipAddress != null) {
                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    val stateStore = FavoritesStore.instance!!
                    // The Samsung token is looked up by IP address; when none is stored, the fixed
                    // literal is appended to the URL instead.
                    val token = stateStore.getSamsungTokens().get(ipAddress) as String?
                    val url = "wss://" + ipAddress +
                            ":8002/api/v2/channels/samsung.remote.control?name=VFYgUmVtb3Rl&token=" +
                            (token ?: "12345678")
                    // Khoi tao moi
                    AppShortcuts.client = SamsungSocketClient(URI(url))
                    // If setting up the TLSv1.2 context throws, the error is only printed and the
                    // client keeps the socket factory it already had.
                    try {
                        val trustManager = LenientTrustManager(1)
                        val sslContext = SSLContext.getInstance("TLSv1.2")
                        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
                        val socketFactory = sslContext.socketFactory
                        AppShortcuts.client?.setSocketFactory(socketFactory)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val client = AppShortcuts.client
                    // connect() is called only when the socket is not already open.
                    if (client != null && !client.isOpen) {
                        AppShortcuts.client?.connect()
                    }
                }
            }
        }

        // Note the argument order of putInt: the value (1 or 0) comes first and the key
        // "type_control" second.
        if (ConnectionManager.usesAlternateControl()) {
            if (FavoritesStore.instance == null) {
                FavoritesStore.instance = FavoritesStore(1)
            }
            var sharePref = FavoritesStore.instance!!
            sharePref.putInt(1, "type_control")
        } else {
            if (FavoritesStore.instance == null) {
                FavoritesStore.instance = FavoritesStore(1)
            }
            var sharePref = FavoritesStore.instance!!
            sharePref.putInt(0, "type_control")
        }
        // Subscribers on the default EventBus hear of the new device before this activity
        // finishes.
        EventBus
            .getDefault()
            .post(DeviceChangedEvent())
        // The caller gets RESULT_OK with no data Intent; the connected device is read from
        // ConnectionManager instead.
        setResult(
            RESULT_OK,
            null
        )
        finish()
        // The custom exit transition is set only below Android 14; newer versions keep the
        // default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            overridePendingTransition(
                R.anim.animation_device_list_activity_next_step_enter,
                R.anim.animation_device_list_activity_next_step_exit
            )
    }


    override fun onDeviceAdded(
        manager: DiscoveryManager,
        device: ConnectableDevice
    ) {
        // Discovery callbacks go through runOnUiThread so the list change runs on the main thread;
        // code 1 is used for an added device.
        runOnUiThread(
            DeviceChangeRunnable(
                this,
                device,
                1
            )
        )
        // Example: a manufacturer "LG Electronics, Inc." becomes "LG_Electronics,_Inc." and then
        // "LG_Electronics_Inc" once characters outside letters, digits and underscore are removed.
        // A null manufacturer becomes "".
        val bundle = Bundle()
        bundle.putString(
            "manufacturer",
            Pattern.compile("[^A-Za-z0-9_]").matcher(
                DeviceTypeUtils.getManufacturer(device).orEmpty().replace(
                    " ",
                    "_"
                )
            ).replaceAll("")
        )
        "zz_device_found".logEventWithBundle(bundle)
        // An extra event is logged when the device arrives after the view model has flagged the
        // search as timed out.
        if (viewModel.isSearchTimeout.value!!)
            "zz_device_found_too_slow".logEvent()
        // The first matching type wins, so a device that matches several checks is logged under
        // the earliest one (Roku before LG, and so on).
        if (DeviceTypeUtils.isRoku(device))
            "zz_device_found_roku".logEventWithBundle(bundle)
        else if (DeviceTypeUtils.isLg(device))
            "zz_device_found_lg".logEventWithBundle(bundle)
        else if (DeviceTypeUtils.isSamsung(device))
            "zz_device_found_samsung".logEventWithBundle(bundle)
        else if (DeviceTypeUtils.isFireTv(device))
            "zz_device_found_firetv".logEventWithBundle(bundle)
        else if (DeviceTypeUtils.isSony(device))
            "zz_device_found_sony".logEventWithBundle(bundle)
        else if (DeviceTypeUtils.isGarralia(device))
            "zz_device_found_garralia".logEventWithBundle(bundle)
        else if (DeviceTypeUtils.isAndroidTv(device))
            "zz_device_found_androidtv".logEventWithBundle(bundle)
        else
            "zz_device_found_other_tv".logEventWithBundle(bundle)
        // The height is recomputed after each addition. This call runs on the callback's thread,
        // not inside the runnable above.
        updateListHeight()
    }

    override fun onDeviceUpdated(
        manager: DiscoveryManager,
        device: ConnectableDevice
    ) {
        // Code 2 is used for an updated device.
        runOnUiThread(
            DeviceChangeRunnable(
                this,
                device,
                2
            )
        )
    }

    override fun onDeviceRemoved(
        manager: DiscoveryManager,
        device: ConnectableDevice
    ) {
        // Code 0 is used for a removed device.
        runOnUiThread(
            DeviceChangeRunnable(
                this,
                device,
                0
            )
        )
    }

    override fun onDiscoveryFailed(
        manager: DiscoveryManager,
        error: ServiceCommandError
    ) {
        // A discovery failure posts ListDeviceAction with code 6 on the main thread.
        runOnUiThread(
            ListDeviceAction(
            this,
            6
        )
        )
    }

    override fun onResume() {
        super.onResume()
        // The list height and secondary view are refreshed each time the activity returns to the
        // foreground.
        updateListHeight()
        refreshSecondaryView()
    }

    fun updateListHeight() {
        // The density in dpi, used below to turn dp sizes into pixels (dpi / 160 × dp).
        val height = resources.displayMetrics.densityDpi.toFloat()
        val view = binding.layoutDevices
        // Before layout the view height is not usable, so measuring is deferred to
        // RemoteLayoutListener with code 7.
        if (!view.isLaidOut || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(RelayoutListener(
                this,
                7
            ))
        } else {
            // Example at 480 dpi: each row is 480/160×72 = 216 px, the padding is 24 px and the
            // reserved space is 450 px. With a 2000 px container, 5 items give 5×216+24 = 1104 px,
            // below the 1550 px cap.
            val height2 =
                (resources.displayMetrics.densityDpi / 160f * 72.0f).toInt()
            val height3 =
                (resources.displayMetrics.densityDpi / 160f * 8.0f).toInt()
            val toleratedHeight = (((height) / 160f) * 150.0f).toInt()
            val height5 = view.height - toleratedHeight
            val computedHeight = deviceAdapter.items.size * height2 + height3
            val layoutParams =
                binding.rvDevices.getLayoutParams() as ConstraintLayout.LayoutParams
            // The list grows with its items but never past the container height minus the reserved
            // 150 dp. Example: 10 items at 480 dpi (2184 px) are capped at 1550 px.
            layoutParams.height = minOf(
                computedHeight,
                height5
            )
            binding.rvDevices.setLayoutParams(layoutParams)
        }
    }

    companion object {
        @JvmStatic
        fun findDialDevice(
            connectableDevice: ConnectableDevice
        ): ConnectableDevice? {
            // Returns the first discovery entry with the same friendly name whose service names
            // contain "dial", or null when there is none.
            var d1: ConnectableDevice? = null
            val devices = DiscoveryManager.getInstance().allDevices.values
            for (device in devices) {
                if (device.friendlyName != connectableDevice.friendlyName)
                    continue
                if (device.connectedServiceNames.lowercase().contains("dial")) {
                    d1 = device
                    break
                }
            }
            return d1
        }
    }
}
