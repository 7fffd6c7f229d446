package app.tvremote.compat

import ads.AdListener
import ads.AdManager
import solmenia.app.tvremote.R

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.core.view.ContentInfoCompat
import androidx.core.view.SoftwareKeyboardControllerCompat
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebMessagePortCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.internal.JavaScriptReplyProxyImpl
import androidx.webkit.internal.WebMessagePortImpl
import androidx.webkit.internal.WebViewFeatureInternal

import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import io.reactivex.Observer
import io.reactivex.functions.Consumer

import kotlinx.coroutines.CancellableContinuation

import solmenia.app.tvremote.ui.activity.UpgradePremiumActivity
import solmenia.app.tvremote.ui.activity.UpgradePremiumOptionsActivity
import solmenia.app.tvremote.ui.activity.UpgradePremiumSwitchActivity
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity
import solmenia.app.tvremote.ui.fragment.imageonline.ImageOnlineFragment

import app.support.AppDialogs
import app.support.RemoteConfigManager

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationHandler
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

class ObjectHolder : WebMessageListenerBoundaryInterface, Consumer<Any?>, Encoder<Any>,
    Option.CacheKeyUpdater<Any>, AdListener, SearchView.OnQueryTextListener, OnCompleteListener<Any?>, MenuBuilder.Callback {
    @JvmField
    var target: Any? = null

    constructor()

    constructor(target: Any?) {
        this.target = target
    }

    constructor(view: View) {
        // SoftwareKeyboardControllerCompat's impls are package-private in the served core; it picks them the same way.
        /*
        // From API 30 on, the platform insets controller of the view is used. Older versions fall
        // back to the legacy controller.
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = E(view, 17)
            controller.d = view
            target = controller
        } else {
            target = LegacyInsetsController(view, 17)
        }
        */
        target = SoftwareKeyboardControllerCompat(view)
    }

    constructor(controller: WindowInsetsController) {
        // SoftwareKeyboardControllerCompat's impls and this constructor are package-private in the served core.
        /*
        val compat = E(null, 17)
        compat.f = controller
        target = compat
        */
    }

    // The kind selects which shared object this holder wraps.
    constructor(kind: Int) {
        target = when (kind) {
            // This 4-byte buffer is the scratch space that update writes integers into.
            11 -> ByteBuffer.allocate(4)
            // The data store's states are private in the served datastore 1.0.0:
            // 16 -> StateFlows.create(InitialState.instance)
            // The per-key lock map used by tryLock.
            // The key lock and the registry are in no served library:
            // 27 -> ConcurrentHashMap<String, KeyLock>()
            // 28 -> Registry()
            else -> AtomicReference<Any?>(null)
        }
    }

    constructor(data: ClipData, source: Int) {
        target = ContentInfo.Builder(data, source)
    }

    override fun onUpgradeRequested() {
        val activity = target as SlidePhotoActivity
        val config = RemoteConfigManager.instance!!
        val screenType = config.upgradeDesignType
        // A screen type of 1 or 2 picks a variant. Any other value, including unset, opens the
        // default upgrade screen.
        activity.startActivity(
            if (screenType == 1L) Intent(activity, UpgradePremiumOptionsActivity::class.java)
            else if (screenType == 2L) Intent(activity, UpgradePremiumSwitchActivity::class.java)
            else Intent(activity, UpgradePremiumActivity::class.java)
        )
        // The custom transition is applied only below API 34.
        if (Build.VERSION.SDK_INT < 34) {
            activity.overridePendingTransition(R.anim.anim_bottom_to_top, R.anim.anim_no)
        }
        AdManager.instance?.release()
    }

    // Only a submitted query starts a search.
    override fun onQueryTextChange(newText: String): Boolean {
        return false
    }

    override fun accept(value: Any?) {
        val error = value as Throwable
        (target as Observer<*>).onError(error)
    }

    // ContentInfoCompat's builder interface is private in the served core.
    fun b(uri: Uri?) {
        (target as ContentInfo.Builder).setLinkUri(uri)
    }

    fun build(): ContentInfoCompat {
        return ContentInfoCompat.toContentInfoCompat((target as ContentInfo.Builder).build())
    }

    // Mixes the integer value into the cache key.
    override fun update(keyBytes: ByteArray, value: Any, digest: MessageDigest) {
        // A null value adds nothing, not even the key bytes.
        val number = value as Int? ?: return
        digest.update(keyBytes)
        val buffer = target as ByteBuffer
        // The 4-byte buffer is shared by every call on this holder, so writing and reading it must
        // happen under one lock.
        synchronized(buffer) {
            // Rewinding is required because putInt advances the position. A second call without it
            // would overflow the 4-byte buffer. The value 5 becomes the big-endian bytes 00 00 00
            // 05.
            buffer.position(0)
            digest.update(buffer.putInt(number).array())
        }
    }

    // FontProvider's query wrapper is package-private in the served core.
    fun close() {
        // A holder without a client has nothing to release.
        val client = target as ContentProviderClient?
        client?.release()
    }

    fun create(): Any {
        // The model source and its parameters are in no served library.
        /*
        val params = target as ModelParams
        return SourceModel(params.source as ModelSource, params.table as ViewIdTable)
        */
        return Unit
    }

    fun d(flags: Int) {
        (target as ContentInfo.Builder).setFlags(flags)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        (target as ImageOnlineFragment).viewModel.search(query, false)
        return false
    }

    fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        // With no client there is nothing to query, so null is returned.
        val client = target as ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    fun addHeader(name: String, value: String, checkControlled: Boolean) {
        // Ktor's client request builder is not served.
        /*
        if (checkControlled) {
            val controlled = CacheHeaders.engineHeaders
            // Only the first two entries of the engine header list are checked against the name.
            for (i in 0 until 2) {
                if (TextUtils2.matches(controlled[i], name, true)) {
                    throw ControlledHeaderException(
                        "Header(s) $name are controlled by the engine and cannot be set explicitly"
                    )
                }
            }
        }
        // Name and value are validated before appending, so an invalid header throws and nothing
        // is added.
        CacheHeaders.checkName(name)
        CacheHeaders.checkValue(value)
        (target as RequestBuilder).headers.append(name, value)
        */
    }

    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    fun containsHeader(name: String): Boolean {
        return getHeader(name) != null
    }

    fun getHeader(name: String): String? {
        // Ktor's client request builder is not served.
        /*
        val headers = (target as RequestBuilder).headers
        // An absent name yields null, and only the first value of a repeated header is returned.
        val list = (headers.values as Map<*, *>)[name] as List<*>?
        return ListHelper.firstOrNull(list ?: emptyList<Any?>()) as String?
        */
        return null
    }

    fun currentState(): Any {
        // The data store's states are private in the served datastore 1.0.0.
        /*
        return (target as MutableFlow).value as StoreState
        */
        return Unit
    }

    override fun encode(data: Any, file: File, options: Options): Boolean {
        val stream = data as InputStream
        val pool = target as ArrayPool
        // The 64 KiB buffer comes from the pool and goes back to it in the finally block, on
        // success and on failure.
        val buffer = pool.get(65536, ByteArray::class.java) as ByteArray
        var success = false
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
            // Closing inside the try means a failed flush on close counts as a failed encode and
            // returns false.
            output.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (output != null) {
                try {
                    output.close()
                } catch (e: IOException) {
                }
            }
            // Returning the buffer last keeps it out of the pool until the stream is no longer
            // using it.
            pool.put(buffer)
        }
        return success
    }

    fun lock(key: String): Any {
        // The key lock is in no served library.
        /*
        try {
            val unit = TimeUnit.MILLISECONDS
            return tryLock(key)
        } catch (e: LockTimeoutException) {
            throw RuntimeException(e)
        } catch (e: InterruptedException) {
            // Restores the interrupt flag before wrapping, so callers further up can still see the
            // interrupt.
            Thread.currentThread().interrupt()
            throw RuntimeException(e)
        }
        */
        return Unit
    }

    @Throws(InterruptedException::class)
    fun tryLock(key: String): Any {
        // The key lock is in no served library.
        /*
        val unit = TimeUnit.MILLISECONDS
        val lock = KeyLock(this, key)
        // TimeUnit.toNanos saturates at Long.MAX_VALUE, so this wait has no practical limit and
        // the timeout branch is not reached in practice.
        val timeout = unit.toNanos(Long.MAX_VALUE)
        val start = System.nanoTime()
        @Suppress("UNCHECKED_CAST")
        val locks = target as ConcurrentHashMap<String, KeyLock>
        // Polls until no other holder owns the key.
        while (locks.putIfAbsent(key, lock) != null) {
            if (System.nanoTime() - start >= timeout) {
                throw LockTimeoutException()
            }
            // Polls every 10 ms instead of blocking, so a waiter notices a released key within
            // about that delay.
            Thread.sleep(10L)
        }
        return lock
        */
        return Unit
    }

    override fun onAdClosed() {
        AppDialogs.requestReview(target as SlidePhotoActivity, 6)
    }

    override fun onComplete(task: Task<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val continuation = target as CancellableContinuation<Any?>
        val exception = task.exception
        // Cancellation is checked only when the task has no exception. A failed task always
        // resumes with its exception.
        if (exception == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
                return
            }
            continuation.resumeWith(Result.success(task.result))
            return
        }
        continuation.resumeWith(Result.failure(exception))
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        // ToolbarActionBar's fields are package-private in the served appcompat.
        /*
        val actionBar = target as ToolbarActionBarState
        val callback: Window.Callback = actionBar.windowCallback
        // When the overflow menu is already showing, the panel is reported closed. Otherwise it
        // opens only if the callback agrees to prepare it.
        if (actionBar.decorToolbar.toolbar.isOverflowMenuShowing()) {
            callback.onPanelClosed(108, menu)
            return
        }
        if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
        */
    }

    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        val boundaryMessage = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            WebMessageBoundaryInterface::class.java,
            message
        ) as WebMessageBoundaryInterface
        val ports = boundaryMessage.ports
        val portHolders = arrayOfNulls<ObjectHolder>(ports.size)
        for (i in ports.indices) {
            val port = ports[i]
            val holder = ObjectHolder()
            holder.target = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebMessagePortBoundaryInterface::class.java,
                port
            ) as WebMessagePortBoundaryInterface
            portHolders[i] = holder
        }
        val portCompats = Array<WebMessagePortCompat>(ports.size) { WebMessagePortImpl(ports[it]) }
        val data: WebMessageCompat?
        if (WebViewFeatureInternal.WEB_MESSAGE_ARRAY_BUFFER.isSupportedByWebView()) {
            val payload = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebMessagePayloadBoundaryInterface::class.java,
                boundaryMessage.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            val type = payload.type
            data = if (type != 0) {
                if (type != 1) {
                    null
                } else {
                    WebMessageCompat(payload.asArrayBuffer, portCompats)
                }
            } else {
                WebMessageCompat(payload.asString, portCompats)
            }
        } else {
            // Without that feature only the plain string data of the message is available.
            data = WebMessageCompat(boundaryMessage.data, portCompats)
        }
        if (data != null) {
            val proxy: IsomorphicObjectBoundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                JsReplyProxyBoundaryInterface::class.java,
                replyProxy
            ) as JsReplyProxyBoundaryInterface
            val peer = proxy.getOrCreatePeer { JavaScriptReplyProxyImpl(proxy as JsReplyProxyBoundaryInterface) } as JavaScriptReplyProxyImpl
            (target as WebViewCompat.WebMessageListener).onPostMessage(view, data, sourceOrigin, isMainFrame, peer)
        }
    }

    // Replaces an uninitialized or failed state, replaces data only by a newer version
    // and keeps a final state.
    fun updateState(newState: Any) {
        // The data store's states are private in the served datastore 1.0.0.
        /*
        // Retries until the compare-and-swap succeeds, so concurrent callers never lose an update.
        // Any state other than initial, failed, data or final throws.
        val flow = target as MutableFlow
        var value: Any?
        var next: Any?
        do {
            value = flow.value
            val current = value as StoreState?
            next = current
            if (next !is FailedState && next != InitialState.instance) {
                if (next !is DataState) {
                    if (next !is FinalState) {
                        throw EnumMismatchException(10)
                    }
                } else if (newState.version > next.version) {
                    next = newState
                }
            } else {
                next = newState
            }
            // The flow stores null as a marker symbol, so a null expected or new value must be
            // swapped for that marker before the compare-and-swap can match.
            val nullMarker = Symbols.nullMarker
            if (value == null) {
                value = nullMarker
            }
            if (next == null) {
                next = nullMarker
            }
        } while (!flow.compareAndSwap(value, next))
        */
    }

    fun setExtras(bundle: Bundle?) {
        (target as ContentInfo.Builder).setExtras(bundle)
    }

    companion object {
        @JvmStatic
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int, hierarchical: Boolean): ObjectHolder {
            // The platform obtain takes hierarchical before selectionMode, so the order differs
            // from this method's parameters.
            return ObjectHolder(
                AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode)
            )
        }
    }
}
