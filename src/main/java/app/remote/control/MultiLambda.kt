@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.remote.control

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import app.network.NetworkAddress
import app.support.FavoritesStore
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.GGToken
import java.lang.ref.WeakReference
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import androidx.navigation.NavController
import androidx.navigation.NavControllerViewModel
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.fragment.FragmentNavigator
import androidx.savedstate.serialization.serializers.SparseArraySerializer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.printQuoted

/** Several one-argument callbacks in one class; [caseIndex] selects which one runs. */
class MultiLambda(val caseIndex: Int) : (Any?) -> Any? {
    /**
     * Only caseIndex picks the branch and p1 may be ignored; an index with no case of its own
     * falls through to else.
     */
    override fun invoke(p1: Any?): Any? {
        val tmp0 = p1
        return when (caseIndex) {
            0 -> {
                // the result is ignored
                Unit
            }
            1 -> SparseArraySerializer((tmp0 as List<*>).first() as KSerializer<*>)
            2 -> {

                    val it = tmp0 as GGToken
                    // The store is created on demand before each put, so the !! that follows never
                    // sees null.
                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    FavoritesStore.instance!!.put(it.access_token, "google_access_token")
                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    // The expiry is wall-clock time plus expires_in seconds in milliseconds, e.g.
                    // expires_in 3600 gives now + 3,600,000 ms, so it holds across a reboot.
                    FavoritesStore.instance!!.put(System.currentTimeMillis().plus(it.expires_in * 1000L), "google_token_expired")
                Unit
            }
            3 -> {
                (p1 as Throwable).printStackTrace()
                Unit
            }
            4 -> (tmp0 as Sequence<*>).iterator()
            5 -> tmp0
            // True only for a null argument.
            6 -> (tmp0 == null)
            // A safe cast, so any other type yields null instead of throwing.
            7 -> tmp0 as? CoroutineDispatcher
            // FirebaseSessionsComponent is not in the served firebase-sessions 2.0.7:
            // 8 -> FirebaseSessionsComponent.MainModule.Companion.c(tmp0 as X.b_2)
            8 -> null
            // Ktor's server engine configuration is not served here:
            // 9 -> (tmp0 as G3.b_2)
                // .let { it.c = 10
                    // Unit }
            9 -> Unit
            // Ktor's server DefaultHeaders is not served here:
            // 10 -> (tmp0 as io.ktor.server.plugins.defaultheaders.a_2)
                // .let { it.a.t0("Cache-Control", "no-cache")
                    // Unit }
            10 -> Unit
            // JsonElementSerializer's descriptor builds on its private defer and internal element serializers:
            // 11 -> (tmp0 as j7.a_2)
                // .let {j7.a_2.a(it, "JsonPrimitive", m7.m_2(SupportLambda(24)));j7.a_2.a(it, "JsonNull", m7.m_2(SupportLambda(25)));j7.a_2.a(it, "JsonLiteral", m7.m_2(SupportLambda(26)))
                    // j7.a_2.a(it, "JsonObject", m7.m_2(SupportLambda(27)));j7.a_2.a(it, "JsonArray", m7.m_2(SupportLambda(28)))
                    // Unit
                // }
            11 -> Unit
            12 -> (tmp0 as Map.Entry<String, JsonElement>)
                .let {val key = it.key
                    val sb = StringBuilder()
                    sb.printQuoted(key)
                    sb.append(':')
                    sb.append(it.value)
                    sb.toString()
                }
            // Keeps only IPv4 addresses that are neither link-local, multicast nor loopback, each
            // tagged with the interface display name; cases 14 to 18 are the same steps one at a
            // time.
            13 -> (tmp0 as NetworkInterface)
                .let { networkInterface -> networkInterface.inetAddresses.asSequence()
                            .filter { ip -> !ip.isLinkLocalAddress && !ip.isMulticastAddress }
                            .filter { ip -> !ip.isLoopbackAddress }
                            .filter { true }
                            .filter { it is Inet4Address }
                            .map { if (it is Inet6Address) {
                                InetAddress.getByAddress(it.address)
                            } else {
                                it
                            } }
                            .map { NetworkAddress(it, networkInterface.displayName) }
                    }
            14 -> (tmp0 as InetAddress)
                .let { (!it.isLinkLocalAddress) && (!it.isMulticastAddress) }
            15 -> (tmp0 as InetAddress)
                .let { !it.isLoopbackAddress }
            16 -> true
            17 -> (tmp0 as InetAddress)
                .let { it -> it is Inet4Address }
            18 -> (tmp0 as InetAddress)
                .let { if (it is Inet6Address) {
                    InetAddress.getByAddress(it.address)
                } else {
                    it
                } }
            // Null for any Context that is not a ContextWrapper.
            19 -> (tmp0 as Context)
                .let { (it as? ContextWrapper)?.baseContext }
            // Ignores p1.
            21 -> NavControllerViewModel()
            20 -> (tmp0 as Context)
                .let { (it as? ContextWrapper)?.baseContext }
            22 -> (tmp0 as Context)
                .let { (it as? ContextWrapper)?.baseContext }
            23 -> (tmp0 as Context)
                .let { (it as? Activity) }
            24 -> (tmp0 as NavDestination).parent
            25 -> (tmp0 as NavDestination)
                .let { if (it is NavGraph) {
                    it.findNode(it.startDestinationId)
                } else {
                    null
                } }
            26 -> (tmp0 as View)
                .let { it.parent as? View }
            // The tag may hold the NavController directly or through a WeakReference; a cleared reference
            // or any other tag value gives null.
            27 -> (tmp0 as View)
                .let {if (it.getTag(R.id.nav_controller_view_tag)is WeakReference<*>) {
                    (it.getTag(R.id.nav_controller_view_tag)as WeakReference<*>).get()as NavController?
                } else if (it.getTag(R.id.nav_controller_view_tag)is NavController) {
                    it.getTag(R.id.nav_controller_view_tag)as NavController
                } else {
                    null
                } }
            // Throws ClassCastException when first is not a String.
            28 -> (tmp0 as Pair<*, *>)
                .let { it.first as String }
            else -> FragmentNavigator.ClearEntryStateViewModel()
        }
    }
}
