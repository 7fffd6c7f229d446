/*
 * Turns touches on a view into remote-control input, keeping all gesture state in fields of the
 * owning `RemoteFragment`. Mode 0 is a touchpad that sends "Move" messages through `AppShortcuts`
 * while dragging and an ENTER key on a tap. Any other mode drives the connected device's
 * `MouseControl`: one finger moves or clicks, and two fingers scroll through a timer task and a
 * final scroll on release. Each action is allowed only when no forced upgrade applies, ads are
 * preferred, or the user is ad-free. Otherwise `initialFlag` is cleared and `MainActivity` is
 * asked to show the upgrade prompt. Every event is consumed.
 */
package app.remote.actions

import ads.RemoteCommands
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import solmenia.app.tvremote.application.RemoteApplication
import app.cast.listeners.CastManager
import app.tvremote.webos.RemoteCommands as MouseCommands
import keys.KeyCode
import shortcuts.AppShortcuts
import app.support.ActivityState
import app.support.RemoteConfigManager
import util.StringHelper
import app.timers.ScrollTask
import app.util.BundleHelper
import com.connectsdk.service.capability.MouseControl
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.pow

/**
 * `mode` selects the whole behaviour: 0 is the touchpad-and-ENTER path, and every other value is
 * the mouse path.
 */
class RemoteTouchListener(val fragment: RemoteFragment, val mode: Int) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        return when (mode) {
            0 -> {
                // The dragging state is captured before ACTION_UP clears it, so a release that
                // ends a drag is not mistaken for a tap below.
                val wasDragging = fragment.isDragging

                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        fragment.isTouchDown = true
                        fragment.initialFlag = true
                        fragment.timestamp = event.eventTime
                        fragment.startX = event.x
                        fragment.startY = event.y
                    }

                    MotionEvent.ACTION_UP -> {
                        fragment.isTouchDown = false
                        fragment.isDragging = false
                        fragment.lastX = Float.NaN
                        fragment.lastY = Float.NaN
                    }
                }

                var deltaX = 0.0f
                var deltaY = 0.0f

                // Deltas stay zero when both last coordinates are NaN. Otherwise they are the
                // filtered movement since the previously recorded event.
                if (!fragment.lastX.isNaN() || !fragment.lastY.isNaN()) {
                    deltaX = BundleHelper.filterDelta(event.x - fragment.lastX)
                    deltaY = BundleHelper.filterDelta(event.y - fragment.lastY)
                }

                fragment.lastX = event.x
                fragment.lastY = event.y

                val distanceX = abs(event.x - fragment.startX)
                val distanceY = abs(event.y - fragment.startY)
                val distance = 10

                val touchDown = fragment.isTouchDown
                // A drag starts only when both axes exceed 10 px from the touch-down point. A 30
                // px horizontal, 5 px vertical slide never becomes a drag.
                if (touchDown && !fragment.isDragging && distanceX > distance && distanceY > distance) {
                    fragment.isDragging = true
                }

                // The `!!` throws if the config manager has not been created before the first
                // touch.
                val remoteController = RemoteConfigManager.instance!!
                val currentActivity = ActivityState.dialogs

                if (touchDown && fragment.isDragging) {
                    // start move
                    if (deltaX != 0.0f && deltaY != 0.0f && fragment.initialFlag) {
                        if (!remoteController.forceUpgrade || remoteController.preferAdmobOverIap || RemoteCommands.isAdFree(currentActivity)) {
                            val yDir = if (deltaY >= 0) 1 else -1
                            val xDir = if (deltaX >= 0) 1 else -1
                            // The magnitude is raised to the power 1.1 before scaling and the sign
                            // is reapplied. A delta of -10 becomes -(powerScale(10^1.1 ≈ 12.59)).
                            val absX = xDir * BundleHelper.powerScale(abs(deltaX).toDouble().pow(1.1))
                            val absY = yDir * BundleHelper.powerScale(abs(deltaY).toDouble().pow(1.1))

                            // The message nests the integer x/y offsets and a send timestamp under
                            // "Position", beside the "Move" command and the remote type.
                            val position = HashMap<String, Any>()
                            position["x"] = absX.toInt()
                            position["y"] = absY.toInt()
                            position["Time"] = System.currentTimeMillis()
                            val message = HashMap<String, Any>()
                            message["Cmd"] = "Move"
                            message["Position"] = position
                            message["TypeOfRemote"] = "ProcessMouseDevice"
                            AppShortcuts.send("ms.remote.control", message)

                            val bundle: Bundle = Bundle()
                            val logKey = StringHelper.truncate(40, 18, 0, "zz_send_mouse_move", "substring(...)")
                            val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                            firebaseAnalytics.logEvent(logKey, bundle)
                        } else {
                            // Clearing the flag blocks further moves in this gesture, so the
                            // upgrade prompt is requested once per gesture instead of on every
                            // move event.
                            fragment.initialFlag = false
                            fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                        }
                    }
                } else if (!touchDown && !wasDragging) {
                    if (fragment.initialFlag) {
                        if (!remoteController.forceUpgrade || remoteController.preferAdmobOverIap || RemoteCommands.isAdFree(currentActivity)) {
                            fragment.listener?.let {
                                it.sendRemoteKey(KeyCode.ENTER)
                            }
                        } else {
                            fragment.initialFlag = false
                            fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                        }
                    }
                    // The tap event is logged whenever this branch runs, even when `initialFlag`
                    // was false or the upgrade prompt was shown.
                    val bundle: Bundle = Bundle()
                    val logKey = StringHelper.truncate(40, 12, 0, "zz_tap_enter", "substring(...)")
                    val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                    firebaseAnalytics.logEvent(logKey, bundle)
                }

                // Once the finger is up, dragging is always cleared, whatever branch ran above.
                if (!fragment.isTouchDown) {
                    fragment.isDragging = false
                }

                // Returning true consumes ACTION_DOWN, so the view keeps receiving the rest of the
                // gesture.
                true
            }
            else -> {
                val wasDragging = fragment.isDragging
                val wasMultiTouch = fragment.isMultiTouch

                // Multi-touch is sticky. One event with two or more pointers marks the whole
                // gesture until ACTION_UP or ACTION_CANCEL resets it.
                fragment.isMultiTouch = wasMultiTouch || event.pointerCount > 1

                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        fragment.isTouchDown = true
                        fragment.initialFlag = true
                        fragment.timestamp = event.eventTime
                        fragment.startX = event.x
                        fragment.startY = event.y
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        fragment.isTouchDown = false
                        fragment.isDragging = false
                        fragment.isMultiTouch = false
                        fragment.lastX = Float.NaN
                        fragment.lastY = Float.NaN
                    }
                }

                // A cancelled gesture ends its scroll task without the release's click or scroll.
                if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    // The task is cancelled and the reference cleared, so no scroll keeps running
                    // and a later gesture can schedule a fresh one.
                    fragment.sharedState?.cancel()
                    fragment.sharedState = null
                    return true
                }

                var deltaX = 0.0f
                var deltaY = 0.0f

                if (!fragment.lastX.isNaN() || !fragment.lastY.isNaN()) {
                    // The deltas are computed the same way as in mode 0, but they only gate the
                    // move. The scroll amount uses the offset from the start point.
                    deltaX = BundleHelper.filterDelta(event.x - fragment.lastX)
                    deltaY = BundleHelper.filterDelta(event.y - fragment.lastY)
                }

                fragment.lastX = event.x
                fragment.lastY = event.y

                val distanceX = abs(event.x - fragment.startX)
                val distanceY = abs(event.y - fragment.startY)
                val distance = 10

                val touchDown = fragment.isTouchDown
                // The same 10 px-on-both-axes threshold as mode 0 decides when a drag begins.
                if (touchDown && !fragment.isDragging && distanceX > distance && distanceY > distance) {
                    fragment.isDragging = true
                }

                val remoteController = RemoteConfigManager.instance!!
                val currentActivity = ActivityState.dialogs

                if (touchDown && fragment.isDragging) {
                    // start move
                    if (deltaX != 0.0f && deltaY != 0.0f) {
                        val yDir = if (deltaY >= 0) 1 else -1
                        val xDir = if (deltaX >= 0) 1 else -1
                        val absX = xDir * BundleHelper.powerScale(abs(deltaX).toDouble().pow(1.1))
                        val absY = yDir * BundleHelper.powerScale(abs(deltaY).toDouble().pow(1.1))

                        if (!fragment.isMultiTouch) {
                            if (fragment.initialFlag) {
                                if (!remoteController.forceUpgrade || remoteController.preferAdmobOverIap || RemoteCommands.isAdFree(currentActivity)) {
                                    // With no connected device or no mouse capability, no move is
                                    // sent, but the event is still logged.
                                    CastManager.connectedDevice?.getCapability(MouseControl::class.java)?.move(absX.toDouble(), absY.toDouble())
                                    val bundle: Bundle = Bundle()
                                    val logKey = StringHelper.truncate(40, 18, 0, "zz_send_mouse_move", "substring(...)")
                                    val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                                    firebaseAnalytics.logEvent(logKey, bundle)

                                    // Further moves in this gesture continue only while a device
                                    // is still connected.
                                    fragment.initialFlag = CastManager.hasDevice()
                                } else {
                                    fragment.initialFlag = false
                                    fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                                }
                            }
                        } else {
                            // `uptimeMillis` shares its time base with `event.eventTime` stored at
                            // touch-down, so the subtraction gives the gesture's age in ms.
                            val scrollTime = SystemClock.uptimeMillis()
                            fragment.scrollDeltaX = (event.x - fragment.startX).toInt()
                            // The scroll offsets are totals since touch-down, not per-event
                            // deltas, and are stored for the scroll task to use.
                            fragment.scrollDeltaY = (event.y - fragment.startY).toInt()

                            // never scroll for first second
                            if (scrollTime - fragment.timestamp > 1000 && fragment.sharedState == null) {
                                // For example, with touch-down at 5000 ms, a move at 5800
                                // schedules nothing, and a move at 6100 (1100 ms later) schedules
                                // a task if none exists yet.
                                val scrollTaskSupplier = ScrollTask(fragment, 2)
                                fragment.sharedState = scrollTaskSupplier
                                // The task is stored before scheduling, so later move events see a
                                // non-null `sharedState` and do not schedule a second one.
                                fragment.timer.schedule(scrollTaskSupplier, 100, 750)
                            }
                        }
                    }
                } else if (!touchDown && !wasDragging) {
                    if (fragment.initialFlag) {
                        if (!remoteController.forceUpgrade || remoteController.preferAdmobOverIap || RemoteCommands.isAdFree(currentActivity)) {
                            // The click is skipped when no device with mouse control is connected,
                            // but the click event is still logged.
                            CastManager.connectedDevice?.getCapability(MouseControl::class.java)?.click()
                            val bundle: Bundle = Bundle()
                            val logKey = StringHelper.truncate(40, 19, 0, "zz_send_mouse_click", "substring(...)")
                            val firebaseAnalytics = RemoteApplication.instance.firebaseAnalytics
                            firebaseAnalytics.logEvent(logKey, bundle)
                            fragment.initialFlag = CastManager.hasDevice()
                        } else {
                            fragment.initialFlag = false
                            fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                        }
                    }
                    // Whichever branch ran above, the flag ends as `CastManager.hasDevice()`.
                    fragment.initialFlag = CastManager.hasDevice()
                } else if (!touchDown && wasDragging && wasMultiTouch) {
                    if (fragment.initialFlag) {
                        if (!remoteController.forceUpgrade || remoteController.preferAdmobOverIap || RemoteCommands.isAdFree(currentActivity)) {
                            // On release of a two-finger drag, one scroll is sent with the total
                            // x/y offset from the touch-down point.
                            MouseCommands.sendMouseScroll((event.x - fragment.startX).toDouble(), (event.y - fragment.startY).toDouble())
                            fragment.initialFlag = CastManager.hasDevice()
                        } else {
                            fragment.initialFlag = false
                            fragment.listener?.let { (it as MainActivity).showUpgradeIfNeeded() }
                        }
                    }
                }

                // After the finger lifts, any running scroll task is cancelled and cleared, so the
                // timer stops scrolling and the next multi-touch drag can start a new task.
                if (!fragment.isTouchDown) {
                    fragment.isDragging = false
                    fragment.sharedState?.cancel()
                    fragment.sharedState = null
                }

                // Every event is consumed, matching mode 0.
                true
            }
        }
    }

}
