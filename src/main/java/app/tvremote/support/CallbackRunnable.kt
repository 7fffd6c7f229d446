package app.tvremote.support

import solmenia.app.tvremote.application.RemoteApplication
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import callbacks.ViewModelAction
import solmenia.app.tvremote.api.garralia.response.ItemPairing
import solmenia.app.tvremote.ui.fragment.googledrive.GoogleDriveFragment
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment
import app.firetv.commands.ContextFoldFunction
import app.firetv.commands.FireTVController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.FailureListener
import listeners.SuccessListener
import permission.PermissionFragment
import pin.PinDialogCallback
import util.StringHelper
import tasks.FragmentRunnable
import app.garralia.pairing.ChallengeSender
import app.ui.helper.ConnectResultHandler
import java.io.Closeable
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * kind selects the action, and first and second must have the types that branch casts to. The
 * secondary constructors produce kinds 12 and 11. Any kind not listed runs the last branch.
 */
class CallbackRunnable(
    val kind: Int,
    val first: Any,
    val second: Any?
) : Function0<Any?> {

    constructor(entry: r0.i_2, state: r0.l_2, navigator: t0.g_2, fragment: Fragment) : this(12, state, fragment)

    constructor(state: r0.l_2, entry: r0.i_2, flag: Boolean) : this(11, state, entry)

    /**
     * Keeps only the entries before target, dropping target and everything after it. If target is
     * absent, the whole list is kept. The rebuild happens while holding state.a.
     */
    private fun removeEntry(): Any {
        val state = first as r0.l_2
        val target = second as r0.i_2
        synchronized(state.a) {
            val entries = state.b_3
            val value = entries.value as Iterable<*>
            val list = ArrayList<Any?>()
            for (item in value) {
                if (item as r0.i_2 == target) break
                list.add(item)
            }
            entries.h(null, list)
        }
        return Unit
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                second as Stream
                first as Connection

                val callback: Connection = first

                try {
                    // An IOException from the listener closes only this stream, with
                    // PROTOCOL_ERROR. A failure of that close is ignored.
                    callback.listener.onStream(second)
                } catch (e: IOException) {
                    D7.f_2.a.i(4, "Http2Connection.Listener failure for ${callback.name}", e)
                    try {
                        second.close(ErrorCode.PROTOCOL_ERROR, e)
                    } catch (error: IOException) {
                    }
                }
                return Unit
            }

            1 -> {
                val reader = first as ReaderTask
                val settings = second as Settings
                val merged = Ref.ObjectRef<Settings>()
                val connection = reader.connection as Connection
                var affectedStreams: Array<Stream>? = null
                var delta = 0.toLong()

                // merges the new peer settings and widens open stream windows by the size change
                synchronized(connection.writer) {
                    // The writer lock is always taken before the connection lock here. Streams are
                    // copied to an array so their windows can be adjusted after both locks are
                    // released.
                    synchronized(connection) {
                        val previous = connection.peerSettings
                        val payload = Settings()
                        payload.merge(previous)
                        payload.merge(settings)
                        merged.element = payload
                        // Example: a size change from 65535 to 1048576 gives a delta of 983041,
                        // added to every open stream. A shrink gives a negative delta.
                        delta = payload.size().toLong() - previous.size()

                        if (delta != 0L && connection.streams.isNotEmpty()) {
                            affectedStreams = connection.streams.values.toTypedArray()
                        }

                        connection.peerSettings = merged.element
                        // The listener's onSettings is queued as a kind 2 task instead of being
                        // called while these locks are held.
                        w7.c_2.c(
                            connection.taskRunner,
                            "${connection.name} onSettings",
                            0L,
                            CallbackRunnable(2, connection, merged),
                            6
                        )
                    }

                    try {
                        // Written while still holding the writer lock. A write failure closes the
                        // whole connection.
                        connection.writer.applySettings(merged.element)
                    } catch (e: IOException) {
                        val err = ErrorCode.PROTOCOL_ERROR
                        connection.close(err, err, e)
                    }
                }

                val affected = affectedStreams
                if (affected != null) {
                    for (item in affected) {
                        synchronized(item) {
                            item.window += delta
                            // Only a grown window wakes threads waiting on the stream. A shrink
                            // just lowers the value.
                            if (delta > 0) (item as java.lang.Object).notifyAll()
                        }
                    }
                }
                return Unit
            }

            2 -> {
                val conn = first as Connection
                val arg = second as Ref.ObjectRef<*>
                val target = arg.element as Settings
                conn.listener.onSettings(conn, target)
                return Unit
            }

            3 -> {
                val address = first as String
                val callback = second as PinDialogCallback

                // A fixed PIN is sent and the dialog callback gets false before the cancel event
                // is logged.
                FireTVController.verifyPin("1234", address, ContextFoldFunction(0))

                callback.invoke(false, null)

                val bundle = Bundle()
                // The event name is 26 characters, within the 40-character limit Firebase
                // Analytics puts on event names.
                val code = StringHelper.truncate(40, 26, 0, "zz_firetv_cancel_input_pin", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(code, bundle)
                return Unit
            }

            4 -> {
                val item = first as ItemPairing
                val listener = second as ConnectResultHandler
                CoroutineScope(Dispatchers.Main).launch { ChallengeSender(item, listener).send() }

                val bundle = Bundle()
                // The event name is 25 characters, under the same 40-character limit.
                val code = StringHelper.truncate(40, 25, 0,
                    "zz_garralia_cancel_input_pin", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(code, bundle)
                return Unit
            }

            5 -> {
                val streamRef = first as Ref.ObjectRef<*>
                val connectionRef = second as Ref.ObjectRef<*>
                // The stream is closed first, and the connection only when it was set.
                u7.c_2.b(streamRef.element as Closeable)
                val connection = connectionRef.element as x7.p_2?
                if (connection != null) {
                    u7.c_2.b(connection)
                }
                return Unit
            }

            6 -> {
                (first as PermissionFragment).handlePermissions(second as Array<String>)
                return Unit
            }

            7 -> {
                // Searches from index 0 and returns null when nothing matches.
                return (first as Regex).find(second as String, 0)
            }

            8 -> {
                val fragment = first as GoogleDriveFragment
                val context = second as Context
                val viewModel = fragment.viewModel

                val bundle = Bundle()
                val name = StringHelper.truncate(40, 19, 0, "zz_gg_drive_log_out", "substring(...)")
                RemoteApplication.instance.firebaseAnalytics.logEvent(name, bundle)

                // A running load is cancelled before sign-out starts. A null job or client skips
                // that step.
                viewModel.loadJob?.cancel(null)
                viewModel.signInClient?.signOut()
                    ?.addOnSuccessListener(SuccessListener(ViewModelAction(viewModel, 8), 13))
                    ?.addOnFailureListener(FailureListener(context, 2))

                // The fragment task runs 200 ms later on the main thread, whether or not sign-out
                // has finished.
                Handler(Looper.getMainLooper()).postDelayed(FragmentRunnable(fragment, 10), 200L)

                return Unit
            }

            9 -> {
                val fragment = first as GooglePhotosFragment
                fragment.viewModel.setupDriveService(second as Context)
                return Unit
            }

            10 -> {
                val descriptor = first as j7.g_2
                val json = second as m7.b_2

                n7.k_2.k(descriptor, json)

                val n = descriptor.d()
                val idx: MutableMap<String, Int> = LinkedHashMap()
                for (i in 0 until n) {
                    val jsonNames = descriptor.f(i)
                        .filterIsInstance<m7.p_2>().firstOrNull()
                    // Elements without an m7.p_2 annotation add no names.
                    val names: Array<String> = jsonNames?.names ?: continue

                    for (name in names) {
                        val kind = if (descriptor.kind == j7.j.b) "enum value" else
                            "property"
                        // Each name may map to only one element. A repeat, even within the same
                        // element, throws h7.f_2 naming both elements.
                        if (idx.containsKey(name)) {
                            throw h7.f_2(
                                "The suggested name '$name' for $kind ${descriptor.e(i)}" +
                                        " is already one of the names for $kind " +
                                        "${descriptor.e(idx.getValue(name))} in $descriptor"
                            )
                        }
                        idx[name] = i
                    }
                }
                // Returns a shared empty map when no element defines names.
                return if (idx.isEmpty()) emptyMap<String, Int>() else idx
            }

            11 -> return removeEntry()

            else -> {
                val state = first as r0.l_2
                with(second as Fragment) {
                    // Every entry in state.f.a is marked complete through state.c. The log line is
                    // written only when t0.g_2.n() is true.
                    for (entry in state.f.a.value as Iterable<r0.i_2>) {
                        if (t0.g_2.n()) {
                            Log.v("FragmentNavigator", "Marking transition complete for entry $entry " +
                                "due to fragment $this viewmodel being cleared")
                        }
                        state.c(entry)
                    }
                    return Unit
                }
            }
        }
    }
}
