// Host stand-in (Robolectric's part, not the app's): what Android does around the screen mirror and Robolectric
// doesn't. runServices() runs the services the app starts (Robolectric only records them); grantScreenCapture() is
// the capture-permission dialog's answer, the token of a granted projection; HostMediaProjection is the system's side
// of that projection: its virtual display gets the screen, drawn into the display's surface (the resumed activity's
// window, once), as the system's compositor would; HostImageReader is the buffer queue from that surface to the app's
// image reader (Robolectric's native reader hands out an empty image on every acquire). Needs @GraphicsMode(NATIVE),
// so that the drawing and the app's JPEG are real.
package standin

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.hardware.display.VirtualDisplayConfig
import android.media.Image
import android.media.ImageReader
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Surface
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.nio.ByteBuffer

private val running = HashMap<String, ServiceController<out Service>>()

/** Starts (or gives the new start to) each service the app asked for, then ends those that stopped themselves. */
fun runServices() {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (true) {
        val intent = app.nextStartedService ?: break
        val name = intent.component!!.className
        @Suppress("UNCHECKED_CAST")
        val service = running.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
        service.get().onStartCommand(intent, 0, 1)
    }
    shadowOf(Looper.getMainLooper()).idle()
    running.values.removeAll { service -> shadowOf(service.get()).isStoppedBySelf.also { if (it) service.destroy() } }
}

/** The permission dialog's answer once the user allows the capture: a projection token that starts and stays valid. */
fun grantScreenCapture(): Intent {
    val token = Binder()
    val projection = Proxy.newProxyInstance(IMediaProjection::class.java.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, _ ->
        when (method.returnType) {
            IBinder::class.java -> token
            java.lang.Boolean.TYPE -> true
            Integer.TYPE -> 0
            else -> null
        }
    } as IMediaProjection
    token.attachInterface(projection, IMediaProjection::class.java.name)
    return Intent().putExtras(Bundle().apply { putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token) })
}

@Implements(MediaProjection::class)
class HostMediaProjection {
    @Implementation
    protected fun createVirtualDisplay(config: VirtualDisplayConfig.Builder, callback: VirtualDisplay.Callback?, handler: Handler?): VirtualDisplay? {
        val display = config.build()
        val screen = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first().window.decorView
        display.surface?.let { surface ->
            val canvas = surface.lockCanvas(null)
            screen.draw(canvas)
            surface.unlockCanvasAndPost(canvas)
        }
        return RuntimeEnvironment.getApplication().getSystemService(DisplayManager::class.java)!!.createVirtualDisplay(display, handler, callback)
    }
}

@Implements(ImageReader::class)
class HostImageReader {
    @RealObject
    lateinit var reader: ImageReader
    private var frame: Bitmap? = null

    /** Drawing goes into a bitmap of the reader's size; each post tells the reader's listener, as the native side does. */
    @Implementation
    protected fun nativeGetSurface(): Surface = object : Surface() {
        override fun lockCanvas(inOutDirty: Rect?): Canvas =
            Canvas(Bitmap.createBitmap(reader.width, reader.height, Bitmap.Config.ARGB_8888).also { frame = it })

        override fun unlockCanvasAndPost(canvas: Canvas) = ReflectionHelpers.callStaticMethod<Unit>(
            ImageReader::class.java, "postEventFromNative", ClassParameter.from(Any::class.java, WeakReference(reader))
        )
    }

    @Implementation
    protected fun acquireLatestImage(): Image? {
        val bitmap = frame ?: return null
        frame = null
        return object : Image() {
            override fun getFormat() = PixelFormat.RGBA_8888
            override fun getWidth() = bitmap.width
            override fun getHeight() = bitmap.height
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
                override fun getRowStride() = bitmap.rowBytes
                override fun getPixelStride() = 4
                override fun getBuffer(): ByteBuffer = ByteBuffer.allocate(bitmap.byteCount).also { bitmap.copyPixelsToBuffer(it); it.rewind() }
            })
            override fun close() = Unit
        }
    }
}
