@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.tvremote.tasks

import android.app.Activity
import android.app.AlertDialog
import android.app.job.JobParameters
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import app.cast.listeners.CastManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.firebase.remoteconfig.ConfigUpdate
import androidx.core.content.ContextCompat
import androidx.work.impl.constraints.ConstraintListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.fragment.mirror.ScreenMirrorFragment
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.launch
import app.media.ConnectionMode
import androidx.room.TransactionExecutor
import app.support.ActionClickListener
import app.support.AppDialogs
import app.support.EditorActionHandler
import androidx.work.impl.constraints.trackers.ConstraintTracker
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * Runnable that runs one of several tasks, selected by [taskType].
 */
class TaskRunnable(
    val taskType: Int,
    val receiver: Any?,
    val argument: Any?
) : Runnable {

    /**
     * Each code expects fixed receiver and argument types. A mismatch throws ClassCastException
     * here, not when the runnable is built.
     */
    override fun run() {
        when (taskType) {
            0 -> runPinRequiredUpdate(receiver as PinDialogState, argument as PairingThread)
            1 -> runLocked(receiver as Runnable, argument as TransactionExecutor)
            2 -> (receiver as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            3 -> remoteDevicesUpdated(receiver as MainActivity, argument as Boolean)
            4 -> showErrorAlert(receiver as ListDeviceActivity, argument as Throwable)
            5 -> carouselDeleteComplete(receiver as CancellableContinuation<Unit>, argument as CoroutineDispatcher)
            // WorkManager Processor's listeners and lock are private in the served work-runtime:
            // 6 -> notifyFrameReceived(receiver as WorkProcessor, argument as WorkId)
            6 -> Unit
            // TimeLimiter's launcher is private in the served work-runtime:
            // 7 -> closeClient(receiver as WorkLauncher, argument as StartToken)
            7 -> Unit
            8 -> releaseJobCallback(receiver as JobInfoSchedulerService, argument as JobParameters)
            9 -> (receiver as RemovalListener<Any, Any>).onRemoval(argument as RemovalNotification<Any, Any>)
            // UserMetadata's own lambda is private in the served crashlytics:
            // 10 -> UserMetadata.b(receiver as UserMetadata, argument as List<Nothing>)
            10 -> Unit
            11 -> (receiver as ProducerScope<ConfigUpdate>).trySendBlocking(argument as ConfigUpdate)
            // LegacyUnredactedTextFormat is in protobuf-java, not in the served protobuf-javalite:
            // 12 -> LegacyUnredactedTextFormat.a(receiver as Array<String>, argument)
            12 -> Unit
            13 -> {
                val listeners = receiver as List<ConstraintListener<Any?>>
                val tracker = argument as ConstraintTracker<Any?>
                for (listener in listeners) {
                    listener.onConstraintChanged(tracker.state)
                }
            }
            14 -> note(receiver as TransactionExecutor, argument as Runnable)
            // CancelWorkRunnable's cancel is private in the served work-runtime:
            // 15 -> cancelWork(receiver as WorkController, argument as UUID)
            15 -> Unit
            // CancelWorkRunnable's cancel is private in the served work-runtime:
            // 16 -> clear(receiver as WorkDatabase, argument as WorkController)
            16 -> Unit
            // zxing-android-embedded's CaptureManager is not served here:
            // else -> useBarcodeImage(receiver as ScanCallback, argument as ScanResult)
            else -> Unit
        }
    }

    private fun runPinRequiredUpdate(pinState: PinDialogState, pairingThread: PairingThread) {
        try {
            // With no callback, nothing is built or shown.
            if (pinState.connectionState != null) {
                val builder = AlertDialog.Builder(pinState.activity)
                val view = LayoutInflater.from(pinState.activity)
                        .inflate(R.layout.dialog_input_ip, null)
                val inputField = view.findViewById<EditText>(R.id.ip_address)!!
                builder.setView(view)
                builder.setTitle(pinState.activity.getString(R.string.android_tv_pin_title))
                builder.setMessage(pinState.activity.getString(R.string.android_tv_pin_message))
                // The dialog cannot be cancelled, so it closes only through one of its buttons.
                builder.setCancelable(false)
                builder.setPositiveButton(
                    pinState.activity.getString(R.string.android_tv_pin_pair),
                    DialogClickListener(pinState, pairingThread, inputField)
                )
                builder.setNegativeButton(
                    pinState.activity.getString(R.string.cancel),
                    ActionClickListener(pinState, 2)
                )
                val dialog = builder.create()
                pinState.dialog = dialog
                // getButton returns null before show(), so button colors and listeners are set
                // afterwards.
                dialog.show()
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(pinState.activity, R.color.winning_color))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(pinState.activity, R.color.winning_color))
                val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                inputField.setOnEditorActionListener(
                    EditorActionHandler(pinState, pairingThread, inputField)
                )
                // The positive button starts enabled. It follows the PIN text only from the first
                // edit on.
                inputField.addTextChangedListener(InputWatcher(positiveButton, 0))
                if (dialog.window != null) {
                    dialog.window!!.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    )
                }
                inputField.requestFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun runLocked(runnable: Runnable, queue: TransactionExecutor) {
        try {
            // scheduleNext sits in finally, so a throwing task still lets the next queued one
            // start; the exception still reaches the caller.
            runnable.run()
        } finally {
            queue.scheduleNext()
        }
    }

    private fun remoteDevicesUpdated(mainActivity: MainActivity, connected: Boolean) {
        // The string resource is used when no device is connected or it has no friendly name.
        var name = CastManager.connectedDevice?.friendlyName
            ?: mainActivity.getString(R.string.no_device_connected)
        mainActivity.setActionBarTitle(name)
        if (mainActivity.deviceMenuItem != null) {
            mainActivity.deviceMenuItem!!.setIcon(
                    if (connected) ContextCompat.getDrawable(mainActivity, R.drawable.ic_device_connected)
                    else ContextCompat.getDrawable(mainActivity, R.drawable.ic_device_disconnected)
            )
        }
        mainActivity.invalidateOptionsMenu()
        val fragment = mainActivity.supportFragmentManager
                .findFragmentById(R.id.contentContainer)
        if (fragment != null) {
            val childFragment = fragment.childFragmentManager.primaryNavigationFragment
            if (childFragment != null && childFragment is ScreenMirrorFragment) {
                // With no device the mode is WEB. With a device it is DIRECT when the FireTv or
                // remote controller is used, and MIRACAST otherwise.
                CastManager.connectionMode =
                   if (!CastManager.hasDevice()) ConnectionMode.WEB
                   else if (!CastManager.usesFireTv()) {
                       if (!CastManager.usesRemoteController()) ConnectionMode.MIRACAST
                       else ConnectionMode.DIRECT
                   }
                   else ConnectionMode.DIRECT
                // The UI refresh runs after the mode is set, so it sees the new value.
                childFragment.refreshUi()
                if (CastManager.usesRemoteController())
                    if (CastManager.connectionMode == ConnectionMode.DIRECT)
                        // Launched in the fragment's lifecycleScope, so the work is cancelled with
                        // the fragment's lifecycle.
                        childFragment.lifecycleScope.launch {
                            childFragment.startDirectMirroring()
                        }
                // reset runs right after the launch and does not wait for startDirectMirroring.
                ScreenMirrorFragment.reset()
            }
        }
    }

    private fun showErrorAlert(activity: ListDeviceActivity, error: Throwable) {
        try {
            // The localized message is passed unchanged and may be null.
            AppDialogs.showAlertDialog(activity, activity.getString(R.string.connect_failed_title),
                error.localizedMessage, showNegative = false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun carouselDeleteComplete(task: CancellableContinuation<Unit>, dispatcher: CoroutineDispatcher) {
        with(task) { dispatcher.resumeUndispatched(Unit) }
    }

    // WorkManager Processor's own lambda (see case 6):
    // private fun notifyFrameReceived(processor: WorkProcessor, workId: WorkId) {
        // // The list is read under processor.lock, and every onExecuted call also runs while that
        // // lock is held.
        // synchronized(processor.lock) {
            // val listeners = processor.listeners
            // for (listener in listeners) {
                // listener.onExecuted(workId, false)
            // }
        // }
    // }

    // TimeLimiter's own lambda (see case 7):
    // private fun closeClient(launcher: WorkLauncher, token: StartToken) {
        // (launcher.stopper as WorkStopper).stopWork(token, 3)
    // }

    private fun releaseJobCallback(service: JobInfoSchedulerService, params: JobParameters) {
        service.jobFinished(params, false)
    }

    // CancelWorkRunnable's own lambdas (see cases 15 and 16):
    // private fun cancelWork(workController: WorkController, uuid: UUID) {
        // WorkCanceller.cancelById(workController, uuid.toString())
    // }

    // (see case 16)
    // // Cancels every unfinished work tagged "offline_ping_sender_work"
    // private fun clear(db: WorkDatabase, workController: WorkController) {
        // val queries = db.u()
        // val query = SqlQuery.acquire(1,
            // "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)")
        // query.bindString(1, "offline_ping_sender_work")
        // val database = queries.database
        // database.b()
        // val cursor = database.m(query)
        // // The cursor and query are released in finally, even if reading a row throws.
        // val workSpecIds = try {
            // val ids = ArrayList<String>(cursor.count)
            // while (cursor.moveToNext()) {
                // ids.add(cursor.getString(0))
            // }
            // ids
        // } finally {
            // cursor.close()
            // query.release()
        // }
        // // Cancelling starts only after the cursor is closed. If nothing matched, nothing is
        // // cancelled.
        // for (workSpecId in workSpecIds) {
            // WorkCanceller.cancelById(workController, workSpecId)
        // }
    // }

    private fun note(queue: TransactionExecutor, command: Runnable) {
        try {
            command.run()
        } finally {
            queue.scheduleNext()
        }
    }

    // CaptureManager's own result (see the else case):
    // private fun useBarcodeImage(callback: ScanCallback, result: ScanResult) {
        // val activityHolder = callback.holder as ActivityHolder
        // val activity = activityHolder.activity
        // var imagePath: String? = null
        // // Without saveImage no file is written and the intent has no image path.
        // if (activityHolder.saveImage) {
            // val bundle = result.frame
            // val imageBytes = bundle.image
            // val rotation = bundle.rotation
            // val pixelFormat = bundle.format
            // val bitmap = YuvImage(
                // imageBytes.data, pixelFormat,
                // imageBytes.width, imageBytes.height, null
            // )
            // val byteArrayOutputStream = ByteArrayOutputStream()
            // val rect = Rect(0, 0, imageBytes.width, imageBytes.height)
            // // The frame is encoded to JPEG first, because BitmapFactory decodes encoded images,
            // // not raw YUV bytes.
            // bitmap.compressToJpeg(rect, 90, byteArrayOutputStream)
            // var bytes = byteArrayOutputStream.toByteArray()
            // val options = BitmapFactory.Options()
            // // A sample size of 2 halves each side: a 1280x720 frame decodes to 640x360, a quarter
            // // of the pixels.
            // options.inSampleSize = 2
            // var bitmap1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            // if (rotation != 0) {
                // val matrix = Matrix()
                // matrix.postRotate(rotation.toFloat())
                // // With a rotation of 90 or 270, width and height swap: 640x360 becomes 360x640.
                // bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.width, bitmap1.height, matrix, false)
            // }
            // try {
                // // createTempFile adds a unique part to the name, so each scan writes its own file
                // // in the cache dir.
                // val file = File.createTempFile("barcodeimage", ".jpg", activity.cacheDir)
                // val fos = FileOutputStream(file)
                // bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                // fos.close()
                // imagePath = file.absolutePath
            // } catch (e: IOException) {
                // // The scan result is still returned, only without SCAN_RESULT_IMAGE_PATH.
                // Log.w("k", "Unable to create temporary file and store bitmap! $e")
            // }

        // }
        // val intent = Intent("com.google.zxing.client.android.SCAN")
        // intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
        // intent.putExtra("SCAN_RESULT", result.result.text)
        // intent.putExtra("SCAN_RESULT_FORMAT", result.result.barcodeFormat.toString())
        // val rawBytes = result.result.rawBytes
        // // Null or empty raw bytes leave this extra out.
        // if (rawBytes != null && rawBytes.size > 0) {
            // intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
        // }
        // val metadata = result.result.resultMetadata
        // if (metadata != null) {
            // if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                // intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION",
                    // metadata[ResultMetadataType.UPC_EAN_EXTENSION].toString())
            // }
            // val orientation = metadata[ResultMetadataType.ORIENTATION] as Number?
            // if (orientation != null) {
                // intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.toInt())
            // }
            // val ecLevel = metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?
            // if (ecLevel != null) {
                // intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel)
            // }
            // val byteSegments = metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?
            // if (byteSegments != null) {
                // var segmentIndex = 0
                // for (segment in byteSegments) {
                    // // One extra is added per segment, numbered from 0:
                    // // SCAN_RESULT_BYTE_SEGMENTS_0, SCAN_RESULT_BYTE_SEGMENTS_1, and so on.
                    // intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_$segmentIndex", segment)
                    // segmentIndex++
                // }
            // }
        // }
        // if (imagePath != null) {
            // intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath)
        // }
        // // The result is set before finishScan, so it is in place when the scan ends.
        // activity.setResult(Activity.RESULT_OK, intent)
        // activityHolder.finishScan()
    // }
}
