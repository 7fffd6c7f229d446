/*
 * Each start command either hands off a stop request or raises the notification, captures once
 * when permission data arrives, and publishes the state through the shared messageFlow. Frames
 * travel from an ImageReader, through a bitmap, into JPEG bytes in MirrorSession.frame, all on the
 * main thread. onDestroy undoes the capture and publishes the inactive state.
 */
package solmenia.app.tvremote.service

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import ads.DispatchRunnable
import app.service.ServiceMessage
import app.stream.MirrorSession
import kotlinx.coroutines.flow.MutableStateFlow
import solmenia.app.tvremote.R
import java.io.ByteArrayOutputStream

/**
 * The screen mirror's foreground service. Started without the screen-capture permission it reports itself active
 * (MainActivity then asks for the permission); started again with the permission's result it captures the screen
 * into MirrorSession.frame and reports itself ready. stop() ends it (DispatchRunnable 2).
 */
class AppService : Service() {
    val notifier by lazy { Notifier(this) }
    /**
     * Non-null only after a capture has succeeded; it keeps a second start from capturing again
     * and makes ready true.
     */
    private var projection: MediaProjection? = null
    private var reader: ImageReader? = null

    override fun onBind(intent: Intent?): IBinder? = null

    @Suppress("DEPRECATION")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A stop request goes to DispatchRunnable 2 on the main thread and returns before
        // startForeground, so no message is published here.
        if (intent?.action == ACTION_STOP) {
            Handler(Looper.getMainLooper()).post(DispatchRunnable(this, 2))
            return START_NOT_STICKY
        }
        // A start through startForegroundService must call startForeground, so every start that is
        // not a stop does so, before any capture.
        startForeground(NOTIFICATION_ID, notifier.notification())
        val data = intent?.getParcelableExtra<Intent>(EXTRA_PROJECTION)
        if (data != null && projection == null) capture(data)
        // The first start, with no permission data, publishes active=true and ready=false.
        messageFlow.flow.value = ServiceMessage(active = true, ready = projection != null)
        return START_NOT_STICKY
    }

    /** A virtual display of the screen's size renders into an image reader; each image becomes the latest JPEG. */
    private fun capture(data: Intent) {
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val screen = resources.displayMetrics
        val imageReader = ImageReader.newInstance(screen.widthPixels, screen.heightPixels, PixelFormat.RGBA_8888, 2)
        imageReader.setOnImageAvailableListener({ source ->
            val image = source.acquireLatestImage() ?: return@setOnImageAvailableListener
            val plane = image.planes[0]
            // rowStride may include padding. With pixelStride 4 and rowStride 4352, the bitmap is
            // 1088 pixels wide so the buffer copies row for row, and cropping to a 1080-wide
            // screen then drops the padding.
            val bitmap = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(plane.buffer)
            // Closing frees one of the reader's two image slots; without that, later images could
            // not be acquired.
            image.close()
            val jpeg = ByteArrayOutputStream()
            Bitmap.createBitmap(bitmap, 0, 0, screen.widthPixels, screen.heightPixels)
                .compress(Bitmap.CompressFormat.JPEG, 70, jpeg)
            MirrorSession.frame = jpeg.toByteArray()
        }, Handler(Looper.getMainLooper()))
        val mediaProjection = manager.getMediaProjection(Activity.RESULT_OK, data) ?: return
        mediaProjection.registerCallback(object : MediaProjection.Callback() {
            // When the capture ends from outside, the service stops itself, and onDestroy then
            // clears the frame.
            override fun onStop() = stopSelf()
        }, Handler(Looper.getMainLooper()))
        // AUTO_MIRROR shows the default display's content on the reader's surface, at the screen's
        // size and density.
        mediaProjection.createVirtualDisplay(
            "Mirror", screen.widthPixels, screen.heightPixels, screen.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.surface, null, null
        )
        reader = imageReader
        projection = mediaProjection
    }

    override fun onDestroy() {
        // The projection stops first, so no new frames arrive before the reader closes; then the
        // last frame is cleared and ready and active both read false.
        projection?.stop()
        reader?.close()
        MirrorSession.frame = null
        messageFlow.flow.value = ServiceMessage(active = false, ready = false)
        super.onDestroy()
    }

    /** The service's ongoing notification. */
    class Notifier(private val context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        @Suppress("DEPRECATION")
        fun notification(): Notification {
            // From API 26 a notification needs a channel; creating it again with the same id keeps
            // the existing channel.
            val builder = if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(CHANNEL, context.getString(R.string.mirror_notification), NotificationManager.IMPORTANCE_LOW)
                )
                Notification.Builder(context, CHANNEL)
            } else {
                Notification.Builder(context)
            }
            return builder.setContentTitle(context.getString(R.string.mirror_notification))
                .setSmallIcon(R.drawable.ic_device_connected)
                .build()
        }
    }

    /** The latest service message, for the screens that follow the mirror. */
    class MessageFlow {
        val flow = MutableStateFlow(ServiceMessage(active = false, ready = false))
    }

    companion object {
        const val EXTRA_PROJECTION = "projection"
        const val ACTION_STOP = "stop"
        const val NOTIFICATION_ID = 50
        private const val CHANNEL = "mirror"
        val messageFlow = MessageFlow()

        fun stop(context: Context) {
            context.startService(Intent(context, AppService::class.java).setAction(ACTION_STOP))
        }
    }
}
