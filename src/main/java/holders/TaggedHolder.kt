package holders

import android.content.ClipDescription
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.load.data.DataRewinder

import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.castcontrol.CastControlFragment
import solmenia.app.tvremote.ui.fragment.youtube.YouTubeFragment

import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

import io.reactivex.Emitter
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import ads.AdListener
import ads.AdManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.youtube.search.YouTubeDeferredUpdate
import util.StringHelper
import features.Feature
import androidx.emoji2.viewsintegration.EmojiTextViewHelper
import com.bumptech.glide.util.LruCache
import app.support.AppDialogs
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One type serves many callback interfaces. Each method casts target to the type it needs and
 * throws ClassCastException when the holder was built with another. kind picks the branch in
 * onAdClosed, onUpgradeRequested and toString.
 */
open class TaggedHolder private constructor(val kind: Int, var target: Any?) : BiFunction<Any, Any, Any>,
    ActivityResultCallback<Any?>, AdListener, DataRewinder<Any>, AccessibilityViewCommand,
    Callback, MenuItemHoverListener, MenuPresenter.Callback {

    override fun cleanup() {}

    override fun apply(o1: Any, o2: Any): Any {
        val emitter = o2 as Emitter<*>
        val downstream = target as BiConsumer<Any, Any>
        // The value passes through unchanged, and only downstream sees the emitter.
        downstream.accept(o1, emitter)
        return o1
    }

    override fun onActivityResult(o1: Any?) {
        // ProxyBillingActivityV2's own result handler: its fields and play_billing's zzc differ in the served billing 7.1.1.
        /*
        val cast = target as ProxyBillingActivityV2
        val result = o1 as ActivityResult
        val data = result.data
        val responseCode = zzc.zzh(data, "ProxyBillingActivityV2").a
        val rr = cast.f
        if (rr != null) {
            // The code is sent whatever the outcome, and the activity finishes on every path.
            rr.send(responseCode, data?.extras)
        }
        val resultCode = result.resultCode
        // -1 is Activity.RESULT_OK and 0 is the billing OK code. The warning is logged only when
        // either reports failure.
        if (resultCode != -1 || responseCode != 0) {
            zzc.zzn("ProxyBillingActivityV2", "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode")
        }
        cast.finish()
        */
    }

    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        // CascadingMenuPopup's hover handling: its classes are package-private in the served appcompat.
        /*
        val cast = target as androidx.appcompat.view.menu.i_2
        val handler = cast.g
        // Drops every pending delayed action, so only the latest hover can fire.
        handler.removeCallbacksAndMessages(null as Any?)
        val it = cast.j
        var h1: androidx.appcompat.view.menu.h_2? = null
        val index = it.size
        var i = 0
        while (i < index) {
            if (menu === (it[i] as androidx.appcompat.view.menu.h_2).b) {
                break
            }
            i++
        }
        // The hovered menu is not among the showing ones.
        if (i == index) {
            return
        }
        val idx = i + 1
        // When the hovered menu is the last one showing, the runnable gets null as the next menu.
        if (idx >= it.size) {
            h1 = null
        } else {
            h1 = it[idx] as androidx.appcompat.view.menu.h_2
        }
        val runnable = androidx.appcompat.view.menu.g_2(this, h1, item, menu)
        val uptimeMs = SystemClock.uptimeMillis()
        val endTime = 200L + uptimeMs
        // The menu is the token, so m() can cancel this action with
        // removeCallbacksAndMessages(menu) before the 200 ms pass.
        handler.postAtTime(runnable, menu, endTime)
        */
    }

    // androidx.webkit.internal.WebViewProviderFactory has more members than these three.
    fun createWebView(view: WebView) = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
        WebViewProviderBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).createWebView(
            view
        )
    ) as WebViewProviderBoundaryInterface

    // Glide's DefaultImageHeaderParser.Reader is package-private.
    fun getUInt16(): Int {
        // Big-endian: the first byte read is the high one, so 0x01 0x02 gives 258.
        val high = getUInt8().toInt() shl 8
        val low = getUInt8().toInt()
        return high or low
    }

    override fun rewindAndGet(): Any {
        // Only the position is reset and the limit stays. Calling through Buffer binds to
        // Buffer.position(int) rather than ByteBuffer's covariant override, which older Android
        // runtimes lack.
        val x = target as ByteBuffer
        (x as Buffer).position(0)
        return x
    }

    fun getWebViewFeatures() = (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures

    fun getStatics(): StaticsBoundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
        StaticsBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).statics
    ) as StaticsBoundaryInterface

    // The YouTube player library with its ready listener is not served.
    fun onPlayerReady() {
        // The YouTube screen has no player view or controller here (the player library is not served).
        /*
        val cast = target as YouTubeFragment
        val binding = cast.binding
        binding.playerView.post(YouTubeDeferredUpdate(1, cast))
        cast.playerController().send("Hello", true)
        */
    }

    fun read(byteCount: Int, buffer: ByteArray): Int {
        val cast = target as InputStream
        var j = byteCount
        var i = 0
        while (j > 0) {
            i = cast.read(buffer, byteCount - j, j)
            if (i == -1) {
                break
            }
            j -= i
        }
        // Returns the bytes read so far, so a stream that ends early yields a short count, e.g. 4
        // when 10 were asked and 4 remained. EndOfFileException is thrown only when the stream
        // ended before any byte. A byteCount of 0 returns 0.
        if (j != byteCount || i != -1) {
            return byteCount - j
        }
        // Reader.EndOfFileException is package-private in the served glide; EOFException is its kind of IOException.
        throw EOFException()
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        // AppCompatDelegateImpl's panel fields are package-private in the served appcompat.
        /*
        val cast = target as AppCompatDelegateImpl
        // Only the root menu is reported, and only with an action bar and a window that is not
        // destroyed. Returns true in every case.
        if (menu === menu.rootMenu && cast.hasActionBar) {
            val callback = cast.window.callback
            if (callback != null && !cast.isDestroyed) {
                callback.onMenuOpened(108, menu)
            }
        }
        return true
        */
        return true
    }

    fun onPacketsEncoded(objects: Array<Any?>) {
        // socket.io's engine Manager is not served.
        /*
        val cast = target as Manager
        // Strings go out as tasks of kind 18 and byte arrays as kind 19. Other element types are
        // dropped silently.
        for (encoded in objects) {
            if (encoded is String) {
                EventThread.exec(
                    TaggedTask(
                        18,
                        cast.engine,
                        encoded
                    )
                )
                continue
            }
            if (encoded is ByteArray) {
                EventThread.exec(
                    TaggedTask(
                        19,
                        cast.engine,
                        encoded
                    )
                )
            }
        }
        // The flag is cleared before the queue is read so the next buffered packet can start. It
        // is taken from the front to keep order, and only one packet is started here.
        cast.encoding = false
        val queue = cast.packetBuffer
        if (!queue.isEmpty() && !cast.encoding) {
            cast.packet(queue.removeAt(0))
        }
        */
    }

    fun getUInt8(): Short {
        val cast = target as InputStream
        val b = cast.read()
        // End of stream raises EndOfFileException instead of returning -1 as a byte value.
        return if (b == -1) throw EOFException() else b.toShort()
    }

    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        // CascadingMenuPopup is package-private in the served appcompat.
        /*
        val cast = target as androidx.appcompat.view.menu.i_2
        cast.g.removeCallbacksAndMessages(menu)
        */
    }

    // BouncyCastle's ASN.1 streams are not served:
    // fun createEncoder() = StreamEncoder(target as OutputStream, 15)

    // fun createWriter() = StreamWriter(target as OutputStream, 15)

    override fun onAdClosed() {
        when (kind) {
            12 -> {
                val cast = target as MainActivity
                cast.continueAfterAd()
            }
            else -> {
                val cast = target as CastControlFragment
                // The dialog is launched only while the fragment is attached and its activity is
                // not finishing.
                if (cast.activity != null) {
                    val act = cast.activity!!
                    if (!act.isFinishing) {
                        AppDialogs.requestReview(cast.requireActivity(), 6)
                    }
                }
            }
        }
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        // AppCompatDelegateImpl's panels are package-private in the served appcompat.
        /*
        val cast = target as AppCompatDelegateImpl
        val rootMenu = menu.rootMenu
        val isSubMenu = rootMenu !== menu
        // A submenu is looked up through its root menu's panel. When panels is null nothing is
        // found and nothing is closed.
        val searched = if (isSubMenu) rootMenu else menu
        val panels = cast.panels
        val size: Int
        if (panels == null) {
            size = 0
        } else {
            size = panels.size
        }
        var panel: PanelFeatureState? = null
        var i = 0
        while (true) {
            if (i < size) {
                val panel2 = panels!![i]
                if (panel2 != null && panel2.menu === searched) {
                    panel = panel2
                    break
                }
                i++
            } else {
                break
            }
        }
        if (panel != null) {
            // Closing a submenu reports the root menu as closed and closes its panel completely,
            // regardless of allMenusAreClosing.
            if (isSubMenu) {
                cast.callOnPanelClosed(panel.featureId, panel, rootMenu)
                cast.closePanel(panel, true)
                return
            }
            cast.closePanel(panel, allMenusAreClosing)
        }
        */
    }

    override fun onFailure(call: Call, e: IOException) {
        // socket.io's polling XHR request is not served.
        /*
        (target as XhrRequest).emit("error", e)
        */
    }

    override fun onResponse(call: Call, response: Response) {
        // socket.io's polling XHR request is not served.
        /*
        val cast = target as XhrRequest
        cast.response = response
        // Headers are emitted before the body, even for failed statuses.
        cast.emit("responseHeaders", response.headers.toMultimap())
        try {
            if (response.isSuccessful) {
                val body = cast.response.body
                val msg = "data"
                try {
                    cast.emit(msg, body.string())
                    cast.emit("success")
                } catch (e: IOException) {
                    cast.emit("error", e)
                }
            } else {
                // A non-success status becomes an IOException whose message is the numeric code,
                // e.g. "404".
                cast.emit("error", IOException(response.code.toString()))
            }
        } finally {
            // Closes the response on every path, including when a listener throws.
            response.close()
        }
        */
    }

    fun findMulticastAddresses(): Array<InetAddress?> {
        val cast = target as Logger
        // A set, so an address seen twice is returned once.
        var hs: HashSet<InetAddress?> = HashSet()
        var th: Throwable? = null
        val msg = "Error while fetching network interfaces addresses: "
        try {
            val ee = NetworkInterface.getNetworkInterfaces()
            while (ee.hasMoreElements()) {
                val netInterface = ee.nextElement()
                val addresses = netInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    cast.debug("Found NetworkInterface/InetAddress: {} -- {}", netInterface, address)
                    var up = false
                    try {
                        // Only up, multicast-capable, non-loopback interfaces contribute. A
                        // failing check excludes that address instead of aborting the scan, and
                        // every address is still logged.
                        up = netInterface.isUp && netInterface.supportsMulticast() && !netInterface.isLoopback
                    } catch (e: Exception) {
                    }
                    if (up) {
                        hs.add(address)
                    }
                }
            }
        } catch (e: SocketException) {
            th = e
        }
        // A failure while listing interfaces is logged, and the addresses gathered so far,
        // possibly none, are still returned.
        if (th != null) {
            cast.warn(msg, th)
        }
        return (hs as Collection<InetAddress?>).toTypedArray()
    }

    override fun perform(v: View, arguments: CommandArguments?): Boolean {
        // ViewPager2's accessibility provider and its fields are private in the served viewpager2.
        /*
        val cast = v as ViewPager2
        val cast2 = target as AccessibilityProvider
        val i = cast.currentItem - 1
        val vpi = cast2.viewPager as ViewPager2
        // Moves one page back with smooth scrolling only while B is set, and returns true either
        // way.
        if (vpi.B) {
            vpi.d(i, true)
        }
        return true
        */
        return true
    }

    fun skip(l: Long): Long {
        val cast = target as InputStream
        if (l <= 0L) {
            return 0L
        }
        var n = l
        while (n > 0L) {
            var length = cast.skip(n)
            // InputStream.skip may return 0 before the stream has ended. Reading one byte tells
            // the end of the stream apart from a stall and still advances by one.
            if (length <= 0L) {
                if (cast.read() == -1) {
                    break
                }
                length = 1L
            }
            n -= length
        }
        // Bytes actually skipped. This is less than l only when the stream ended.
        return l - n
    }

    fun onDynamicRoutesChanged(
        controller: Any,
        groupRoute: Any?,
        collection: Collection<*>
    ) {
        // GlobalMediaRouter and its route records are package-private in the served mediarouter.
        /*
        val cast = target as androidx.mediarouter.media.d_2
        val requested = cast.w
        if (controller === requested && groupRoute != null) {
            val provider = cast.v.a
            val groupId = groupRoute.d()
            val uniqueId = cast.b(provider, groupId)
            val route: androidx.mediarouter.media.F_2 = androidx.mediarouter.media.C_2(provider, groupId, uniqueId)
            route.d(groupRoute)
            if (cast.c !== route) {
                val requestedController = cast.w
                val requestedRoute = cast.v
                val previous = cast.e
                if (previous != null) {
                    val routeController = previous.a
                    // j is set before the calls, so a previous selection is unselected and
                    // released at most once.
                    if (!previous.i && !previous.j) {
                        previous.j = true
                        if (routeController != null) {
                            routeController.onUnselect(0)
                            routeController.onRelease()
                        }
                    }
                    cast.e = null
                }
                val selection = androidx.mediarouter.media.D_2(cast, route, requestedController, 3, true, requestedRoute, collection)
                cast.e = selection
                selection.a()
                // The pending v and w are cleared only after the new selection has started.
                cast.v = null
                cast.w = null
                return
            }
        } else if (controller === cast.d) {
            if (groupRoute != null) {
                cast.l(cast.c, groupRoute)
            }
            val selected = cast.c
            val group = selected as? androidx.mediarouter.media.C_2
            group?.f(collection)
        }
        */
    }

    override fun toString(): String {
        return when(kind) {
            // The registry of kind 29 is not in any served library:
            // 29 -> {
            //     val cast = target as Registry
            //     "$cast: ${(cast.mappings as Map<*, *>).keys}"
            // }
            else -> super.toString()
        }
    }

    fun writeRawByte(value: Int) {
        // Any failure of the stream, IOException included, escapes through rethrow without being
        // wrapped.
        try {
            val cast = target as OutputStream
            cast.write(value)
        } catch (t: Throwable) {
            throw rethrow<RuntimeException>(t)
        }
    }

    fun writeRawBytes(val3: ByteArray, val4: Int, val5: Int) {
        try {
            val cast = target as OutputStream
            cast.write(val3, val4, val5)
        } catch (t: Throwable) {
            throw rethrow<RuntimeException>(t)
        }
    }

    // Values below 128 take one byte; larger ones get a count byte (0x80 | byte count) before their big-endian bytes.
    fun writeRawVarint32(value: Int) {
        var i1: Int

        // Negative values also take this branch, and only their low eight bits reach the stream.
        if (value < 128) {
            writeRawByte(value)
        } else {
            var i2 = value
            val arr = ByteArray(5)
            i1 = 5
            do {
                i1--
                arr[i1] = i2.toByte()
                i2 = i2 ushr 8
            } while (i2 != 0)

            val countIndex = i1 - 1
            // For 300 (0x12C) the loop leaves 0x01 and 0x2C at indices 3 and 4, so i1 is 3 and
            // this count byte is (5 - 3) | 0x80 = 0x82.
            arr[countIndex] = (0x05 - i1 or 128).toByte()

            // Writes 6 - i1 bytes starting at the count byte. For 300 that is 82 01 2C, three
            // bytes, matching computeVarint32Size(300).
            writeRawBytes(arr, countIndex, 0x06 - i1)
        }
    }

    companion object {
        fun computeTaggedSize(value: Int, i2: Boolean): Int {
            val size = if (i2) 1 else 0
            // Optional tag byte, then the length prefix, then the content. Value 300 with a tag
            // gives 1 + 3 + 300 = 304.
            return computeVarint32Size(value) + size + value
        }

        // One byte below 128, otherwise a count byte plus the bytes of the value.
        fun computeVarint32Size(value: Int): Int {
            // Agrees with writeRawVarint32, including 1 for negative values. For 300 one shift
            // leaves 1 and a second leaves 0, giving 3.
            if (value < 128) {
                return 1
            }
            var remaining = value
            var size = 2
            while (true) {
                remaining = remaining ushr 8
                if (remaining == 0) {
                    return size
                }
                size++
            }
        }

        // One byte below 31, otherwise a leading byte plus the value's 7-bit groups.
        fun computeVarintSize(value: Int): Int {
            // For 200, 200 >>> 7 is 1 and the next shift is 0, giving 3, the byte count
            // writeTagPrefix produces.
            if (value < 31) {
                return 1
            }
            var remaining = value
            var size = 2
            while (true) {
                remaining = remaining ushr 7
                if (remaining == 0) {
                    return size
                }
                size++
            }
        }

        @Throws(Throwable::class)
        private fun <T : Throwable> rethrow(throwable: Throwable): RuntimeException {
            // The cast to T is erased at runtime, so the original throwable, checked or not,
            // propagates unwrapped. The RuntimeException return type only lets callers write
            // "throw rethrow(...)".
            throw (throwable as T)
        }
    }

    fun writeByteArrayField(
        array: ByteArray,
        value: Int,
        i2: Boolean
    ) {
        writeOptionalTag(value, i2)
        writeRawVarint32(array.size)
        writeRawBytes(array, 0, array.size)
    }

    fun writeMessageArrayField(i1: Boolean, i2: Int, array: Array<Any>) {
        // BouncyCastle's ASN.1 types are not served.
        /*
        writeOptionalTag(i2, i1)
        // 0x80 as the length byte, with the two zero bytes after the entries, is the BER
        // indefinite-length form, so the entries' total size is never computed first.
        writeRawByte(128)
        acceptEntries(array)
        writeRawByte(0)
        writeRawByte(0)
        */
    }

    fun writeTagPrefix(value: Int, number: Int) {
        // Numbers up to 30 fit in the low five bits of a single tag byte. computeVarintSize uses
        // the same threshold of 31, so sizes agree.
        if (number < 31) {
            writeRawByte(value or number)
            return
        }
        val lastIndex = 6 - 1
        val arr = ByteArray(6)
        arr[lastIndex] = (number and 127).toByte()
        var i2 = lastIndex
        var i4 = number
        // Groups are filled from the end backwards, and every group except the last carries the
        // 0x80 continuation bit. For number 200 the bytes are value|31, 0x81, 0x48.
        while (i4 > 127) {
            i4 = i4 ushr 7
            i2--
            arr[i2] = (i4 and 127 or 128).toByte()
        }
        // A leading byte with its low five bits all set marks the long tag form.
        i2--
        arr[i2] = (value or 31).toByte()
        writeRawBytes(arr, i2, 6 - i2)
    }

    fun writeOptionalTag(value: Int, i2: Boolean) {
        if (i2) {
            writeRawByte(value)
        }
    }

    fun acceptEntries(entries: Array<Any>) {
        // BouncyCastle's ASN.1 types are not served.
        /*
        val length: Int
        var i2 = 0
        length = entries.size
        while (i2 < length) {
            entries[i2].toPrimitive().encodeTo(this, true)
            i2++
        }
        */
    }

    fun acceptVisitors(v: Array<Any>) {
        // BouncyCastle's ASN.1 types are not served.
        /*
        for (visitor in v) {
            visitor.encodeTo(this, true)
        }
        */
    }

    fun acceptVisitor(v: Any) {
        // BouncyCastle's ASN.1 types are not served.
        /*
        v.encodeTo(this, true)
        */
    }

    constructor(params: Any?, publicKey: Array<ByteArray?>) : this(6, null as Any?) {
        // BouncyCastle's WOTS+ parameters are not served.
        /*
        if (params == null) {
            throw NullPointerException("params == null")
        }
        for (key in publicKey) {
            if (key == null) {
                throw NullPointerException("publicKey byte array == null")
            }
        }
        // The null checks run before the size checks, so a null entry is reported as such and the
        // !! below cannot fail.
        if (publicKey.size != params.length) {
            throw IllegalArgumentException("wrong publicKey size")
        }
        for (key in publicKey) {
            if (key!!.size != params.digestSize) {
                throw IllegalArgumentException("wrong publicKey format")
            }
        }
        target = ObjectUtils.copyArrays(publicKey)
        */
    }

    constructor(any: Any?, kind: Int): this(kind, any)
    constructor(value: Boolean): this(23, AtomicBoolean(value))
    constructor(textView: TextView): this(24, EmojiTextViewHelper(textView))
    constructor(kind: Int): this(kind, null as Any?) {
        // Any kind other than 9, 7 and 25 gets a logger.
        target = when(kind) {
            9 -> LruCache<Any?, Any?>(500L)
            7 -> HashMap<Any?, Any?>().also { HashMap<Any?, Any?>() }
            25 -> null
            else -> LoggerFactory.getLogger(TaggedHolder::class.java)
        }
    }

    constructor(uri: Uri, description: ClipDescription, uri0: Uri?): this(10, null as Any?) {
        // API 25 and above use ContentInfoApi25, and older releases get a TaggedRecord.
        // InputContentInfoCompat's own impls (Api25Impl, BaseImpl) are private in the served core; it picks them the same way.
        // target = if (Build.VERSION.SDK_INT >= 25) {
        //     ContentInfoApi25(uri, description, uri0)
        // } else {
        //     TaggedRecord(uri, 7, description, uri0)
        // }
        target = InputContentInfoCompat(uri, description, uri0)
    }

    override fun onUpgradeRequested() {
        when(kind) {
            12 -> {
                val cast = target as MainActivity
                val params = Bundle()
                val event = StringHelper.truncate(
                    40, 23, 0,
                    "zz_show_upgrade_instead", "substring(...)"
                )
                val instance = RemoteApplication.instance
                val analytics = RemoteApplication.instance.firebaseAnalytics
                analytics.logEvent(event, params)
                cast.openFeature(true, Feature.VOICE_RECOGNIZE)
                val actPrm = AdManager.instance
                actPrm?.release()
            }
            else -> {
                val cast = target as CastControlFragment
                if (cast.activity != null) {
                    val activity = cast.activity!!
                    if (!activity.isFinishing) {
                        val bundle = Bundle()
                        val event = StringHelper.truncate(
                            40, 23, 0,
                            "zz_show_upgrade_instead", "substring(...)"
                        )
                        val instance = RemoteApplication.instance
                        val analytics = RemoteApplication.instance.firebaseAnalytics
                        analytics.logEvent(event, bundle)
                        val act = cast.requireActivity()
                        if (act is MainActivity)
                            act.showUpgrade()
                        val actPrm = AdManager.instance
                        actPrm?.release()
                    }
                }
            }
        }
    }
}
