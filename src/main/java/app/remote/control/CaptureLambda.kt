package app.remote.control

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.api.ResponseViewModel
import app.cloud.GoogleAccountViewModel
import app.cast.listeners.CastManager
import app.netfilter.InterfaceMatcher
import app.network.NetworkAddress
import app.server.WebServer
import app.support.FavoritesStore
import app.support.SettingsManager
import app.mirror.MirrorViewModel
import com.connectsdk.core.ExternalInputInfo
import com.connectsdk.service.capability.ExternalInputControl
import com.google.firebase.datastorage.JavaDataStorage
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.IPTVPlaylist
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.fragment.casts.CastsFragment
import solmenia.app.tvremote.ui.fragment.iptv.IPTVFragment
import solmenia.app.tvremote.ui.fragment.settings.SettingsFragment
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Response
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.concurrent.TimeUnit
import websocket.RokuConnection

/** Several one-argument callbacks over a captured value; [caseIndex] selects which one runs. */
class CaptureLambda(val captured: Any?, val caseIndex: Int) : (Any?) -> Any? {

    /**
     * This constructor always selects case 12; the second argument is not used.
     */
    constructor(captured: f7.c_2, unused: f7.b_2) : this(captured, 12)

    override fun invoke(p1: Any?): Any? {
        // An index with no case of its own falls through to else, which expects a
        // RemoteApplication.
        return when (caseIndex) {
            0 -> {
                val remoteHost = captured as String
                // on failure, open the ECP session over a websocket
                if ((p1 as Result<*>).exceptionOrNull() != null) {
                    // The new socket becomes RemoteController.connection and is marked disconnected with
                    // an empty queue before the connection request is sent.
                    val socket = RokuConnection(0)
                    socket.pendingMessages = ArrayList<Any?>()
                    val clientBuilder = OkHttpClient.Builder()
                    clientBuilder.pingInterval(30L, TimeUnit.SECONDS)
                    socket.httpClient = OkHttpClient(clientBuilder)
                    RemoteController.connection = socket
                    socket.isConnected = false
                    (socket.pendingMessages as ArrayList<*>).clear()
                    val requestBuilder = Request.Builder()
                    // The URL is built from the captured host on port 8060 and requests the ecp-2
                    // subprotocol.
                    requestBuilder.url("ws://$remoteHost:8060/ecp-session")
                    requestBuilder.addHeader("Sec-WebSocket-Origin", "Android")
                    requestBuilder.addHeader("Sec-WebSocket-Protocol", "ecp-2")
                    val request = requestBuilder.build()
                    (socket.httpClient as OkHttpClient).newWebSocket(request, RokuSocketListener(socket, 0))
                }
                Unit
            }
            1 -> {
                val items        = captured as List<*>
                val clickedIndex = p1 as Int
                // An index outside the list does nothing: no input change and no event.
                if (clickedIndex >= 0 && clickedIndex < items.size) {
                    val externalInput = items[clickedIndex] as ExternalInputInfo
                    // With no connected device or no ExternalInputControl the call is skipped, but
                    // the event is still logged.
                    CastManager.connectedDevice?.getCapability(ExternalInputControl::class.java)
                        ?.setExternalInput(externalInput, null)

                    val bundle = Bundle()
                    // Event names are cut to 40 characters; this one has 21, so it passes
                    // unchanged.
                    val eventName = "zz_set_external_input"
                        .let { it.substring(0, minOf(40, it.length)) }

                    RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
                }
                Unit
            }
            2 -> {

                        (captured as MirrorViewModel).connecting.value = p1 as Boolean
                Unit
            }
            3 -> {
                val activity = captured as ListDeviceActivity
                val position = p1 as Int
                // A negative position or one past the adapter's devices is ignored, and an
                // exception from selectDevice is printed, not rethrown.
                if (position >= 0) with(activity) {
                    try {
                        if (position < deviceAdapter.devices.size)
                            selectDevice(deviceAdapter.getItem(position), 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Unit
            }
            // Ignores p1.
            4 -> (captured as () -> Any?).invoke()
            5 -> (captured as U6.j).c(p1 as Int)
            6 -> U6.o_2.b1(captured as CharSequence, p1 as E5.f_2)
            7 -> {
                        val fragment = captured as CastsFragment
                        val isHidden = p1 as Boolean
                        // Only a true argument reloads, on the UI thread; a fragment with no
                        // activity skips it.
                        if (isHidden) {
                            val activity = fragment.activity
                            activity?.runOnUiThread {
                                fragment.getCasts()
                            }
                        }
                Unit
            }
            8 -> {
                with(captured as GoogleAccountViewModel) {
                    // Overwrites the stored auth code and token, sets the expiry to 0, and then
                    // resets every credential and playlist field.
                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    FavoritesStore.instance?.put("", "google_server_auth_code")
                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    FavoritesStore.instance?.put("", "google_access_token")
                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    FavoritesStore.instance?.put(0L, "google_token_expired")
                    _hasCredentials.value = false
                    _hasRefreshToken.value = false
                    _isLoading.value = false
                    _hasError.value = false
                    _playlists.value = ArrayList()
                    currentToken.clear()
                    cachedSessionID.clear()
                }
                Unit
            }
            9 -> JavaDataStorage.a(captured as JavaDataStorage, p1 as Context)
            10 -> with(captured as ResponseViewModel) {
                val response = p1 as Response<*>
                // The call returns at once; handleResponse runs in viewModelScope and is cancelled
                // when the view model is cleared.
                viewModelScope.launch {
                    handleResponse(response)
                }
                Unit
            }
            11 -> with(captured as IPTVFragment) {
                val playlist = viewModel.playlists[p1 as Int] as IPTVPlaylist
                // A playlist without a name falls back to a string resource.
                openPlaylist(playlist.name ?: getString(2131886154), playlist.url)
                Unit
            }
            12 -> {
                (captured as f7.c_2).f(null)
                Unit
            }
            13 -> {

                        val jsonObject = p1 as j7.a_2
                        j7.a_2.a(jsonObject, "type", l7.c0_2.b)
                        j7.a_2.a(jsonObject, "value", com.bumptech.glide.f_2.f("kotlinx.serialization.Polymorphic<${(captured as h7.c_2).a.s()}>", j7.i_2.b, arrayOf<j7.g_2>()))
                Unit
            }
            14 -> {
                val capture = (captured as SettingsFragment)
                if (p1 as Boolean) {
                    // Only a true argument refreshes; a null SettingsManager instance throws here.
                    capture.viewModel.state.value = SettingsManager.getInstance()!!.currentState()
                }
                Unit
            }
            15 -> with(captured as j7.h_2) {
                "${e[p1 as Int]}: ${f[p1].h()}"
            }
            16 -> with(captured as kotlin.jvm.internal.C_2) {
                with(p1 as F5.y_2) {
                    val _type = a
                    val type = b
                    // A null variance renders as "*"; otherwise the type text gets an "in " or
                    // "out " prefix, or none when invariant.
                    when (_type) {
                        null -> "*"
                        F5.z_2.INVARIANT -> (type as? kotlin.jvm.internal.C_2)?.a(true) ?: type.toString()
                        F5.z_2.IN ->
                            "in ${(type as? kotlin.jvm.internal.C_2)?.a(true) ?: type.toString()}"
                        F5.z_2.OUT ->
                            "out ${(type as? kotlin.jvm.internal.C_2)?.a(true) ?: type.toString()}"
                    }
                }
            }
            17 -> with(captured as l7.P_2) {
                "${e[p1 as Int]}: ${g(p1 as Int).h()}"
            }
            18 -> {
                val cause = captured as WebServer
                p1 as P3.d_2
                val codes = arrayOf(w3.x_2.g)
                p1.b[codes[0]] = P3.b_2(K3.C_2(3, null, 3), null)
                p1.a[Throwable::class] = F3.b_2(cause, null, 3)
                Unit
            }
            // An element that is the collection itself prints as a label, so a self-containing
            // collection cannot recurse forever.
            19 -> if (p1 === captured) "(this Collection)" else p1.toString()
            20 -> {
                val matcher = captured as InterfaceMatcher
                val interfaceName = (p1 as NetworkAddress).interfaceName
                // true when the interface name matches any pattern of either list
                (matcher.primaryPatterns as Array<U6.m_2>).any { it.d(interfaceName) } ||
                    (matcher.secondaryPatterns as Array<U6.m_2>).any { it.d(interfaceName) }
            }
            21 -> NetworkAddress(
                p1 as InetAddress,
                (captured as NetworkInterface).displayName
            )
            22 -> androidx.core.view.n_2(1, (captured as t0.g_2), (p1 as r0.i_2))
            else -> {
                val tmp0 = captured as RemoteApplication
                val isInForeground = p1 as Boolean
                // The pending handler runs only on the switch to foreground.
                if (isInForeground && tmp0.foregroundHandler.isPending) {
                    tmp0.foregroundHandler.handle()
                }
                Unit
            }
        }
    }
}
