/*
 * Holds mirroring state that survives configuration changes and turns service messages into a
 * launch of the screen stream on the connected TV. On creation it builds a MirrorSession from a
 * resource integer, registers its own callbacks on the shared CastManager and starts collecting
 * AppService messages for its lifetime. The activity also forwards messages while resumed, so
 * handleServiceMessage drops repeats. stopMirror tears down the service and the stream, and
 * onCleared unregisters the callbacks. A companion function requests a Google token unless a
 * stored one is still valid.
 */
package app.mirror

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import solmenia.app.tvremote.application.RemoteApplication
import app.api.ApiClientFactory
import app.media.ConnectionMode
import app.cast.MirrorMode
import app.cast.listeners.CastManager
import app.remote.control.CaptureLambda
import app.remote.control.MultiLambda
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.service.ServiceMessage
import shortcuts.AppShortcuts
import app.stream.MirrorSession
import app.support.FavoritesStore
import app.support.ListenerDispatcher
import app.tvremote.support.ActionDispatcher
import app.tvremote.webos.TvActionRunnable
import app.util.AppUtils
import util.StringHelper
import com.connectsdk.core.AppInfo
import com.connectsdk.core.MediaInfo
import com.connectsdk.service.RokuService
import com.connectsdk.service.capability.MediaPlayer
import solmenia.app.tvremote.R
import solmenia.app.tvremote.helper.NDKNativeKeyHelper
import solmenia.app.tvremote.service.AppService
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.net.NetworkInterface
import java.util.Collections
import java.util.HashMap

class MirrorViewModel : ViewModel() {

    var castPending: Boolean = false
    var mirrorActive: Boolean = false
    var lastMessage: ServiceMessage? = null

    val connectingState = MutableLiveData(false)
    val castingState = MutableLiveData(false)
    val sessionState = MutableLiveData(false)
    val showLoading = MutableLiveData(false)

    var autoConnect = true
    var mode = MirrorMode.MIRROR

    /**
     * Built once from the stream_turbo_mode resource. It is started when a ready message arrives
     * in direct mode and stopped by stopMirror.
     */
    val streamConfig: MirrorSession
    /**
     * connecting and casting refer to the same LiveData objects as connectingState and
     * castingState, so a value set through either name is seen through both.
     */
    val connecting: MutableLiveData<Boolean>
    val casting: MutableLiveData<Boolean>

    // This instance's callbacks, so that onCleared removes only its own.
    private val connectionHandler = CaptureLambda(this, 2)
    private val cancelHandler = ActionDispatcher<Unit>(this, 4)

    init {
        val configResolver = RemoteApplication.instance.getResources()
        val mirrorMode = configResolver!!.getInteger(R.integer.stream_turbo_mode)
        this.streamConfig = MirrorSession(mirrorMode)
        this.connecting = this.connectingState
        this.casting = this.castingState
        
        // CastManager holds a single callback of each kind, so the most recently created view
        // model replaces any earlier one.
        CastManager.connectionCallback = connectionHandler
        CastManager.cancelCallback = cancelHandler

        // viewModelScope is cancelled when the view model is cleared, which ends this collection.
        viewModelScope.launch {
            val msgFlow = AppService.messageFlow
            val flow = msgFlow.flow
            flow.collect(ServiceMessageCollector(this@MirrorViewModel, 0))
        }
    }

    fun handleServiceMessage(serviceMessage: ServiceMessage) {
        // This equality check runs first, so a message delivered by both this view model's
        // collector and the activity's is a no-op the second time.
        if (this.lastMessage == serviceMessage) return

        // Nothing is sent unless the message is ready and the connection mode is DIRECT. In every
        // other case lastMessage is still updated below.
        if (serviceMessage.ready) {
            if (CastManager.connectionMode == ConnectionMode.DIRECT) {
                streamConfig.start()
                if (CastManager.isRoku()) {
                    val castDevice = CastManager.connectedDevice
                    if (castDevice != null) {
                        // Roku devices get an app launch whose contentId is the phone's local IP
                        // and whose mediaType is the same stream_turbo_mode integer that
                        // configured the session.
                        val rokuService = castDevice.getCapability(RokuService::class.java)
                        if (rokuService != null) {
                            val appInfo = AppInfo("734963")
                            appInfo.setName("Screen Mirroring")
                            val json = JSONObject()
                            try {
                                val localIp = CastManager.localIp
                                json.put("contentId", localIp)
                                val configResolver = RemoteApplication.instance.getResources()
                                val mirrorMode = configResolver.getInteger(R.integer.stream_turbo_mode)
                                json.put("mediaType", mirrorMode)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            rokuService.launchAppWithInfo(appInfo, json, null)
                        }
                    }
                    
                    val bundle = Bundle()
                    // Analytics events are logged with an empty Bundle, after the stream launch
                    // has been requested.
                    val eventName = StringHelper.truncate(40, 17, 0, "zz_mirror_to_roku", "substring(...)")
                    val config = RemoteApplication.instance.firebaseAnalytics
                    config.logEvent(eventName, bundle)
                } else if (CastManager.isSamsung()) {
                    var localIp = ""
                    try {
                        // Takes the first non-loopback address, across interfaces in enumeration
                        // order, for which AppUtils.getIpv4Address returns non-null. If none is
                        // found or enumeration throws, localIp stays empty.
                        val ipAddr = Collections.list(NetworkInterface.getNetworkInterfaces())
                        outer@ for (networkInterface in ipAddr) {
                            val addresses = networkInterface.getInetAddresses()
                            while (addresses.hasMoreElements()) {
                                val address = addresses.nextElement()
                                if (!address.isLoopbackAddress()) {
                                    val ip = AppUtils.getIpv4Address(address)

                                    if (ip != null) {
                                        localIp = ip
                                        break@outer
                                    }
                                }
                            }
                        }
                    } catch (ex: Exception) {
                    }
                    val configResolver = RemoteApplication.instance.getResources()
                    val port = configResolver.getInteger(R.integer.stream_port)
                    val metaTag = "http://" + localIp + ":" + port
                    
                    // The launch request is a nested map: the payload goes under data, with event
                    // and to beside it, and the whole map is emitted through AppShortcuts.send.
                    val payload = HashMap<String, Any>()
                    payload.put("action_type", "NATIVE_LAUNCH")
                    payload.put("appId", "org.tizen.browser")
                    payload.put("metaTag", metaTag)
                    
                    val wrapper = HashMap<String, Any>()
                    wrapper.put("data", payload)
                    wrapper.put("event", "ed.apps.launch")
                    wrapper.put("to", "host")
                    
                    AppShortcuts.send("ms.channel.emit", wrapper)
                    
                    val bundle = Bundle()
                    val eventName = StringHelper.truncate(40, 20, 0, "zz_mirror_to_samsung", "substring(...)")
                    val config = RemoteApplication.instance.firebaseAnalytics
                    config.logEvent(eventName, bundle)
                } else {
                    val localIp = CastManager.localIp
                    val configResolver = RemoteApplication.instance.getResources()
                    val port = configResolver.getInteger(R.integer.stream_port)
                    val streamUrl = "http://" + localIp + ":" + port + "/stream.mjpeg"
                    val mediaInfo = MediaInfo.Builder(streamUrl, "image/jpeg")
                        .setTitle("Mirror Screen")
                        .build()
                    val device = CastManager.connectedDevice
                    if (device != null) {
                        val mediaPlayer = device.getCapability(MediaPlayer::class.java)
                        if (mediaPlayer != null) {
                            mediaPlayer.displayImage(mediaInfo, CastManager.mirrorListener)
                        }
                    }
                }
            }
        }
        this.lastMessage = serviceMessage
    }

    /**
     * Stops the service before the local stream, then posts TvActionRunnable(2) to the main thread
     * 500 ms later.
     */
    fun stopMirror(context: Context) {
        AppService.stop(context)
        streamConfig.stop()
        Handler(Looper.getMainLooper()).postDelayed(TvActionRunnable(2), 500L)
    }

    override fun onCleared() {
        if (CastManager.connectionCallback === connectionHandler) CastManager.connectionCallback = null
        if (CastManager.cancelCallback === cancelHandler) CastManager.cancelCallback = null
        super.onCleared()
    }

    companion object {
        @JvmStatic
        fun fetchGoogleToken(authCode: String) {
            // FavoritesStore is created and published as the singleton on first use, and the same
            // lookup is repeated for the expiry read.
            var store = FavoritesStore.getInstance()
            if (store == null) {
                store = FavoritesStore(1)
                FavoritesStore.instance = store
            }
            val googleAccessToken = store.get(String::class.java, "google_access_token") as String
            if (googleAccessToken != "") {
                val now = System.currentTimeMillis()
                var expiryStore = FavoritesStore.getInstance()
                if (expiryStore == null) {
                    expiryStore = FavoritesStore(1)
                    FavoritesStore.instance = expiryStore
                }
                val tokenExpired = expiryStore.get(Long::class.java, "google_token_expired") as Long
                // The expiry is wall-clock milliseconds. A stored token is reused, with no request,
                // while the time is below the stored expiry.
                if (now < tokenExpired) return
            }
            
            val apiClient = ApiClientFactory.create()
            // The client id and secret come from the NDK helper singleton, which must already
            // exist because the result is asserted non-null.
            val helper = NDKNativeKeyHelper.getInstance()!!
            val clientId = helper.getClientID()
            val helper2 = NDKNativeKeyHelper.getInstance()!!
            val clientSecret = helper2.getClientSecret()

            // The request runs on the IO scheduler, and its success and error results are
            // delivered on the main thread to the two ListenerDispatcher instances.
            apiClient.token("authorization_code", clientId, clientSecret, "", authCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ListenerDispatcher(MultiLambda(2), 4), ListenerDispatcher(MultiLambda(3), 5))
        }
    }
}
