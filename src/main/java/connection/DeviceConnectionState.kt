package connection

import android.app.Activity
import app.tvremote.tasks.PinDialogState
import app.ui.helper.ConnectResultRunnable
import com.connectsdk.device.ConnectableDevice
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity

/**
 * Told how the device list's Android TV connection (kind 8) went: after a finished pairing it connects again,
 * now trusted by the TV; a failure closes the progress dialog and shows the connection failure.
 */
class DeviceConnectionState(@JvmField val kind: Int, @JvmField val activity: Activity, @JvmField val device: ConnectableDevice) {

    fun onResult(success: Boolean) {
        val listActivity = activity as ListDeviceActivity
        if (success) {
            val remote = PinDialogState.getInstance()
            remote.handler?.post { remote.connect() }
        } else if (!listActivity.isFinishing && !listActivity.isDestroyed) {
            listActivity.runOnUiThread(
                ConnectResultRunnable(listActivity, false, device, Exception(device.friendlyName ?: device.ipAddress))
            )
        }
    }
}
