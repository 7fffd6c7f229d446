/*
 * Runs one of four dialog-click actions picked by actionId, casting target to the type that action
 * expects, so a mismatched target throws ClassCastException on click and an id outside 0..3 does
 * nothing. Action 0 runs a callback, action 1 records the clicked index, action 2 cancels a
 * pairing attempt and returns to the device list, and action 3 stops casting.
 */
package app.support

import solmenia.app.tvremote.application.RemoteApplication
import android.content.DialogInterface
import android.os.Bundle
import app.cast.listeners.CastManager
import solmenia.app.tvremote.ui.activity.MainActivity
import app.ui.helper.ListDeviceRunnable
import kotlin.jvm.internal.Ref
import app.mirror.ActionCallback
import app.mirror.MirrorViewModel
import app.tvremote.tasks.PairingThread
import app.tvremote.tasks.PinDialogState

class ActionClickListener(
    private val target: Any,
    private val actionId: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        which: Int,
    ) {
        when (actionId) {
            0 -> {
                (target as ActionCallback).invoke()
            }

            1 -> {
                (target as Ref.IntRef).element = which
            }

            2 -> {
                val s: PinDialogState = target as PinDialogState
                s.dialog = null
                val h1: PairingThread? = s.pairingThread
                if (h1 != null) {
                    // notify must be called while holding h1's monitor or it throws
                    // IllegalMonitorStateException; setting cancelled inside the same block lets a
                    // thread waiting on h1 see the flag once woken.
                    synchronized(h1) {
                        h1.cancelled = true
                        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "USELESS_CAST")
                        (h1 as java.lang.Object).notify()
                    }
                    // With the reference cleared, a repeated cancel skips the notify block.
                    s.pairingThread = null
                }
                // The suffix is 16 characters, so a prefix longer than 24 pushes the name past 40
                // and it is cut below; a 25-character prefix gives 41, trimmed to 40.
                val op: String = s.eventPrefix + "cancel_input_pin"
                val bundle = Bundle()
                // Analytics event names are limited to 40 characters
                val eventName = op.substring(0, op.length.coerceAtMost(40))
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
                val activity = s.connectionState.activity
                // No UI work is posted once the activity is finishing or destroyed.
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                val runnable = ListDeviceRunnable(activity, 8)
                activity.runOnUiThread(runnable)
            }

            3 -> {
                val m: MainActivity = target as MainActivity
                val mirrorToCast: MirrorViewModel = m.viewModel
                // Playback is stopped before disconnecting, and the connecting flag is reset last
                // so observers see false only after both steps.
                CastManager.stopPlayback()
                CastManager.disconnectDevice()
                mirrorToCast.connectingState.value = false
            }

            // zxing-android-embedded's CaptureManager (not served; its own ActivityHolder is not in the tree): its
            // error dialog's button finishes the scanning activity.
            // else -> {
                // (target as ActivityHolder).activity.finish()
            // }
        }
    }
}
