package connection

import app.ui.helper.ListDeviceRunnable
import com.connectsdk.device.ConnectableDevice
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity

/**
 * Told how an Android TV connection attempt ended (kind 8, set by the device list): false when it
 * failed (the progress dialog goes and the failure is shown), true when the TV refused the PIN and
 * the user is asked for a new one (the TV shows another). A connected TV is reported by
 * ConnectedDeviceUpdate instead.
 */
class DeviceConnectionState(
    val kind: Int,
    val activity: ListDeviceActivity,
    val device: ConnectableDevice
) {
    fun onResult(retry: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (retry) {
            activity.runOnUiThread { activity.connectAndroidTv(device) }
        } else {
            activity.runOnUiThread(ListDeviceRunnable(activity, 2))
            activity.runOnUiThread(ListDeviceRunnable(activity, 3))
        }
    }
}
