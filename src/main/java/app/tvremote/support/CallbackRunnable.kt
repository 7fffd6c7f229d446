/*
 * Runs one of several callbacks chosen by an integer kind, taking its two inputs from first and
 * second, which each branch casts as it needs. The callbacks cover HTTP/2 stream and settings
 * notifications, closing held resources, cancelling TV pairing with an analytics event, Google
 * Drive sign-out, permission handling, a regex search, a JSON name index, and navigation state
 * updates. The two secondary constructors fix the kind at 11 or 12. invoke returns Unit for
 * side-effect kinds, a match or null for kind 7, and a map for kind 10.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.tvremote.support

import solmenia.app.tvremote.application.RemoteApplication
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import app.remote.control.CaptureLambda
import solmenia.app.tvremote.api.garralia.response.ItemPairing
import solmenia.app.tvremote.ui.fragment.googledrive.GoogleDriveFragment
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment
import app.firetv.commands.ContextFoldFunction
import app.firetv.commands.FireTVController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.ListenerDispatcher
import app.support.RequestSetup
import permission.PermissionFragment
import app.peltevo.PairingResultHandler
import util.StringHelper
import ads.DispatchRunnable
import app.garralia.pairing.ChallengeSender
import app.ui.helper.ConnectResultHandler
import java.io.Closeable
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavigatorState
import androidx.navigation.fragment.FragmentNavigator
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.namingStrategy
import okhttp3.internal.closeQuietly
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.http2.Settings
import okhttp3.internal.platform.Platform

class CallbackRunnable(
    val kind: Int,
    val first: Any,
    val second: Any?
) : Function0<Any?> {

    /**
     * Keeps only state and fragment, with kind 12. The entry and navigator arguments are accepted
     * and dropped.
     */
    constructor(entry: NavBackStackEntry, state: NavigatorState, navigator: FragmentNavigator, fragment: Fragment) : this(12, state, fragment)

    /**
     * Keeps state and entry with kind 11 and drops flag.
     */
    constructor(state: NavigatorState, entry: NavBackStackEntry, flag: Boolean) : this(11, state, entry)

    private fun removeEntry(): Any {
        // NavigatorState's own pop, over its back-stack lock and list, which are private in the served
        // navigation-common:
        // val state = first as r0.l_2
        // val target = second as r0.i_2
        // synchronized(state.a) {
            // val entries = state.b_3
            // val value = entries.value as Iterable<*>
            // val list = ArrayList<Any?>()
            // for (item in value) {
                // if (item as r0.i_2 == target) break
                // list.add(item)
            // }
            // entries.h(null, list)
        // }
        return Unit
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // These bare casts smart-cast both values for the rest of the branch, so a wrong
                // type throws before the listener runs.
                second as Http2Stream
                first as Http2Connection

                val callback: Http2Connection = first

                try {
                    // Only IOException from the listener is handled: it is logged at level 4 with
                    // the connection name, and the stream is closed with PROTOCOL_ERROR. An
                    // IOException from that close is swallowed, so neither step lets one escape.
                    callback.listener.onStream(second)
                } catch (e: IOException) {
                    Platform.get().log("Http2Connection.Listener failure for ${callback.connectionName}", 4, e)
                    try {
                        second.close(ErrorCode.PROTOCOL_ERROR, e)
                    } catch (error: IOException) {
                    }
                }
                return Unit
            }

            1 -> {
                // Merges the new peer settings and widens open stream windows by the size change.
                (first as Http2Connection.ReaderRunnable).applyAndAckSettings(false, second as Settings)
                return Unit
            }

            2 -> {
                val conn = first as Http2Connection
                val arg = second as Ref.ObjectRef<*>
                // The settings are read from the Ref's element when invoke runs, so whatever was
                // stored there last is passed on.
                val target = arg.element as Settings
                conn.listener.onSettings(conn, target)
                return Unit
            }

            3 -> {
                val address = first as String
                val callback = second as PairingResultHandler

                FireTVController.verifyPin("1234", address, ContextFoldFunction(0))

                // The callback is called with false and null right after verifyPin is called,
                // without reading any result from it.
                callback.invoke(false, null)

                // The empty Bundle means the event carries only its name.
                val bundle = Bundle()
                val code = StringHelper.truncate(40, 26, 0, "zz_firetv_cancel_input_pin", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(code, bundle)
                return Unit
            }

            4 -> {
                val item = first as ItemPairing
                val listener = second as ConnectResultHandler
                // The send is launched on the main dispatcher in a fresh scope, so invoke returns
                // without waiting for it.
                CoroutineScope(Dispatchers.Main).launch { ChallengeSender(item, listener).send() }

                val bundle = Bundle()
                val code = StringHelper.truncate(40, 25, 0,
                    "zz_garralia_cancel_input_pin", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(code, bundle)
                return Unit
            }

            5 -> {
                // The stream element must be a non-null Closeable or the cast throws. A null
                // connection element is skipped. Both closes swallow exceptions.
                val streamRef = first as Ref.ObjectRef<*>
                val connectionRef = second as Ref.ObjectRef<*>
                (streamRef.element as Closeable).closeQuietly()
                val connection = connectionRef.element as Closeable?
                if (connection != null) {
                    connection.closeQuietly()
                }
                return Unit
            }

            6 -> {
                (first as PermissionFragment).handlePermissions(second as Array<String>)
                return Unit
            }

            7 -> {
                // Searches from index 0 and returns the first MatchResult, or null when nothing
                // matches.
                return (first as Regex).find(second as String, 0)
            }

            8 -> {
                val fragment = first as GoogleDriveFragment
                val context = second as Context
                val viewModel = fragment.viewModel

                val bundle = Bundle()
                val name = StringHelper.truncate(40, 19, 0, "zz_gg_drive_log_out", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(name, bundle)

                // Any running load is cancelled after the event is logged. A null signInClient
                // skips sign-out and both listeners.
                viewModel.loadJob?.cancel(null)
                viewModel.signInClient?.signOut()
                    ?.addOnSuccessListener(ListenerDispatcher(CaptureLambda(viewModel, 8), 13))
                    ?.addOnFailureListener(RequestSetup(context, 2))

                // The runnable is posted to the main looper 200 ms later, whatever the outcome of
                // sign-out.
                Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(fragment, 10), 200L)

                return Unit
            }

            9 -> {
                val fragment = first as GooglePhotosFragment
                fragment.viewModel.setupDriveService(second as Context)
                return Unit
            }

            // Kind 10 maps alternative JSON names to element indices. For example, element 0 with
            // JsonNames("a", "b") and element 1 with JsonNames("c") give {a=0, b=0, c=1}. If
            // element 1 also listed "a", that repeat throws.
            10 -> {
                val descriptor = first as SerialDescriptor
                val json = second as Json

                val strategy = descriptor.namingStrategy(json)

                val n = descriptor.elementsCount
                val idx: MutableMap<String, Int> = LinkedHashMap()
                // Strategy names are stored with no duplicate check, so a later element's strategy
                // name overwrites an earlier one. When strategy is null, the elements' own names
                // are not added at all.
                for (i in 0 until n) {
                    // A naming strategy adds each element's name as it is written in JSON.
                    strategy?.let { idx[it.serialNameForJson(descriptor, i, descriptor.getElementName(i))] = i }
                    // Only the first JsonNames annotation on an element is read.
                    val jsonNames = descriptor.getElementAnnotations(i)
                        .filterIsInstance<JsonNames>().firstOrNull()
                    // Elements without a JsonNames annotation add no names.
                    val names: Array<out String> = jsonNames?.names ?: continue

                    for (name in names) {
                        val kind = if (descriptor.kind == SerialKind.ENUM) "enum value" else
                            "property"
                        // Each name may map to only one element. A repeat, even within the same
                        // element, throws SerializationException naming both elements.
                        if (idx.containsKey(name)) {
                            throw SerializationException(
                                "The suggested name '$name' for $kind ${descriptor.getElementName(i)}" +
                                        " is already one of the names for $kind " +
                                        "${descriptor.getElementName(idx.getValue(name))} in $descriptor"
                            )
                        }
                        idx[name] = i
                    }
                }
                // An empty result comes back as emptyMap() instead of the LinkedHashMap. A
                // non-empty one keeps insertion order, element by element.
                return if (idx.isEmpty()) emptyMap<String, Int>() else idx
            }

            11 -> return removeEntry()

            else -> {
                // Kind 12 and every kind outside 0 to 11 land here, so they need a NavigatorState
                // and a Fragment.
                val state = first as NavigatorState
                with(second as Fragment) {
                    // Every entry in transition is marked complete. The log line is written only
                    // when FragmentNavigator's verbose logging is on.
                    for (entry in state.transitionsInProgress.value) {
                        if (Log.isLoggable("FragmentNavigator", Log.VERBOSE)) {
                            Log.v("FragmentNavigator", "Marking transition complete for entry $entry " +
                                "due to fragment $this viewmodel being cleared")
                        }
                        state.markTransitionComplete(entry)
                    }
                    return Unit
                }
            }
        }
    }
}
