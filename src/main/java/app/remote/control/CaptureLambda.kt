/*
 * Bundles many unrelated one-argument callbacks into one function object that holds a single
 * captured value and a case number. On each call, invoke casts the captured value and the argument
 * to the types that case expects and runs only that branch. The branches handle several jobs:
 * opening a websocket after a failed result, switching a TV input, resetting view-model state,
 * selecting a device, building serial descriptors, formatting type projections and matching
 * network interfaces. Every cast is unchecked, so a mismatched captured value or argument throws
 * ClassCastException.
 */
package app.remote.control

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.cast.listeners.CastManager
import app.netfilter.InterfaceMatcher
import app.tvremote.drive.DriveViewModel
import app.network.NetworkAddress
import app.support.FavoritesStore
import app.support.ActivityState
import app.mirror.MirrorViewModel
import com.connectsdk.core.ExternalInputInfo
import com.connectsdk.service.capability.ExternalInputControl
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.IPTVPlaylist
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.fragment.casts.CastsFragment
import solmenia.app.tvremote.ui.fragment.iptv.IPTVFragment
import solmenia.app.tvremote.ui.fragment.settings.SettingsFragment
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Response
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.concurrent.TimeUnit
import websocket.RokuConnection

/** Several one-argument callbacks over a captured value; [caseIndex] selects which one runs. */
@OptIn(InternalSerializationApi::class)
class CaptureLambda(val captured: Any?, val caseIndex: Int) : (Any?) -> Any? {

    /**
     * The continuation argument is not stored; this constructor only fixes case 12, so invoking
     * the object unlocks the captured mutex.
     */
    constructor(captured: Mutex, unused: CancellableContinuation<*>) : this(captured, 12)

    override fun invoke(p1: Any?): Any? {
        // Side-effect branches return Unit, while cases 5, 6, 15 to 17 and 19 to 21 return the
        // computed value to the caller.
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
                    // With a 30-second ping interval, OkHttp sends websocket pings and fails the
                    // socket if no pong comes back.
                    clientBuilder.pingInterval(30L, TimeUnit.SECONDS)
                    socket.httpClient = clientBuilder.build()
                    RemoteController.connection = socket
                    socket.isConnected = false
                    (socket.pendingMessages as ArrayList<*>).clear()
                    val requestBuilder = Request.Builder()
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
                // A negative or too-large index does nothing at all, so no input is switched and
                // no event is logged.
                if (clickedIndex >= 0 && clickedIndex < items.size) {
                    val externalInput = items[clickedIndex] as ExternalInputInfo
                    // The safe calls mean that with no connected device or no input capability the
                    // switch is skipped, but the analytics event below is still logged.
                    CastManager.connectedDevice?.getCapability(ExternalInputControl::class.java)
                        ?.setExternalInput(externalInput, null)

                    val bundle = Bundle()
                    // Event names are cut to at most 40 characters; this name has 21, so it passes
                    // unchanged.
                    val eventName = "zz_set_external_input"
                        .let { it.substring(0, minOf(40, it.length)) }

                    RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
                }
                Unit
            }
            // Case 2 copies the Boolean argument into the view model's connecting value.
            2 -> {

                        (captured as MirrorViewModel).connecting.value = p1 as Boolean
                Unit
            }
            3 -> {
                val activity = captured as ListDeviceActivity
                val position = p1 as Int
                // Only the lower bound is checked here; the upper bound is checked inside the try,
                // and any exception from selectDevice is printed rather than rethrown.
                if (position >= 0) with(activity) {
                    try {
                        if (position < deviceAdapter.items.size)
                            selectDevice(deviceAdapter.getDevice(position), 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Unit
            }
            // Case 4 ignores the argument and returns whatever the captured function returns.
            4 -> (captured as () -> Any?).invoke()
            // The group at that index is null when that group did not take part in the match.
            5 -> (captured as MatchGroupCollection)[p1 as Int]
            // The range is inclusive, e.g. 0..2 on "abcd" gives "abc".
            6 -> (captured as CharSequence).substring(p1 as IntRange)
            7 -> {
                        val fragment = captured as CastsFragment
                        val isHidden = p1 as Boolean
                        // Only a true argument reloads the casts, and the reload is posted to the
                        // UI thread; if the fragment has no activity, nothing runs.
                        if (isHidden) {
                            val activity = fragment.activity
                            activity?.runOnUiThread {
                                fragment.getCasts()
                            }
                        }
                Unit
            }
            8 -> {
                // Signs out by storing empty strings under both token keys and 0 as the expiry,
                // creating the store singleton first whenever it is null, then clearing every
                // drive state value.
                with(captured as DriveViewModel) {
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
                    signedIn.value = false
                    needsPermission.value = false
                    loading.value = false
                    empty.value = false
                    // A new empty list is assigned rather than clearing the old one, so observers
                    // see a new value.
                    files.value = ArrayList()
                    folderIds.clear()
                    folderNames.clear()
                }
                Unit
            }
            // Firebase's JavaDataStorage is not in the served firebase-common 21.0.0:
            // 9 -> JavaDataStorage.a(captured as JavaDataStorage, p1 as Context)
            9 -> null
            // Case 10's view model is not in this version; nothing builds this case:
            // 10 -> with(captured as ResponseViewModel) {
                // val response = p1 as Response<*>
                // // The call returns at once; handleResponse runs in viewModelScope and is cancelled
                // // when the view model is cleared.
                // viewModelScope.launch {
                    // handleResponse(response)
                // }
                // Unit
            // }
            10 -> Unit
            11 -> with(captured as IPTVFragment) {
                // An index outside the playlist list throws; no bounds check is made here.
                val playlist = viewModel.playlists[p1 as Int] as IPTVPlaylist
                // A playlist with a null name opens under the default playlist string resource.
                openPlaylist(playlist.name ?: getString(R.string.iptv_playlist), playlist.url)
                Unit
            }
            // The mutex is released without an owner; unlocking one that is not locked throws
            // IllegalStateException.
            12 -> {
                (captured as Mutex).unlock(null)
                Unit
            }
            13 -> {

                        // Builds a two-element descriptor: a "type" string and a contextual
                        // "value" named after the base class, e.g. base class Shape gives
                        // kotlinx.serialization.Polymorphic<Shape>.
                        val jsonObject = p1 as ClassSerialDescriptorBuilder
                        jsonObject.element("type", String.serializer().descriptor)
                        jsonObject.element("value", buildSerialDescriptor("kotlinx.serialization.Polymorphic<${(captured as PolymorphicSerializer<*>).baseClass.simpleName}>", SerialKind.CONTEXTUAL, *arrayOf<SerialDescriptor>()))
                Unit
            }
            14 -> {
                val capture = (captured as SettingsFragment)
                if (p1 as Boolean) {
                    // Only a true argument refreshes; a null ActivityState instance throws here.
                    capture.viewModel.canReceiveNotifications.value = ActivityState.getInstance()!!.canReceiveNotifications()
                }
                Unit
            }
            // Formats one element as name and serial name, e.g. an element "id" with an Int
            // descriptor gives "id: kotlin.Int".
            15 -> with(captured as SerialDescriptor) {
                "${getElementName(p1 as Int)}: ${getElementDescriptor(p1).serialName}"
            }
            16 -> with(captured as TypeReference) {
                with(p1 as KTypeProjection) {
                    val _type = variance
                    val type = type
                    // A null variance marks a star projection and prints "*"; an OUT projection of
                    // String prints "out kotlin.String".
                    when (_type) {
                        null -> "*"
                        KVariance.INVARIANT -> type.toString()
                        KVariance.IN ->
                            "in ${type.toString()}"
                        KVariance.OUT ->
                            "out ${type.toString()}"
                    }
                }
            }
            // Produces the same name-and-type text as case 15.
            17 -> with(captured as SerialDescriptor) {
                "${getElementName(p1 as Int)}: ${getElementDescriptor(p1).serialName}"
            }
            // Ktor's server StatusPages (app.server.WebServer's error pages) is not served here:
            // 18 -> {
                // val cause = captured as WebServer
                // p1 as P3.d_2
                // val codes = arrayOf(w3.x_2.g)
                // p1.b[codes[0]] = P3.b_2(K3.C_2(3, null, 3), null)
                // p1.a[Throwable::class] = F3.b_2(cause, null, 3)
                // Unit
            // }
            18 -> Unit
            // The identity check stops a collection that contains itself from recursing forever; a
            // null element prints "null".
            19 -> if (p1 === captured) "(this Collection)" else p1.toString()
            20 -> {
                // Regex.matches needs the whole name to match, e.g. pattern wlan.* matches wlan0
                // but pattern lan does not.
                val matcher = captured as InterfaceMatcher
                val interfaceName = (p1 as NetworkAddress).interfaceName
                // true when the interface name matches any pattern of either list
                (matcher.primaryPatterns as Array<Regex>).any { it.matches(interfaceName) } ||
                    (matcher.secondaryPatterns as Array<Regex>).any { it.matches(interfaceName) }
            }
            // Pairs the address with the display name of the captured interface.
            21 -> NetworkAddress(
                p1 as InetAddress,
                (captured as NetworkInterface).displayName
            )
            // FragmentNavigator's own view-lifecycle observer is private in the served navigation-fragment:
            // 22 -> androidx.core.view.n_2(1, (captured as t0.g_2), (p1 as r0.i_2))
            22 -> null
            else -> {
                // Any case number without its own branch, negative ones included, lands here and
                // treats the captured value as the application.
                val tmp0 = captured as RemoteApplication
                val isInForeground = p1 as Boolean
                // The pending foreground work runs only when the argument is true and work is
                // pending; otherwise nothing happens.
                if (isInForeground && tmp0.foregroundHandler.isPending) {
                    tmp0.foregroundHandler.handle()
                }
                Unit
            }
        }
    }
}
