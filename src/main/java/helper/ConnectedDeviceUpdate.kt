package helper

import app.ui.helper.ListDeviceRunnable
import com.connectsdk.device.ConnectableDevice
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity

/**
 * Runs on the main thread once a TV's remote connection is up (kind 3: Android TV): the progress
 * dialog goes and the device list goes on as for any connected device.
 */
class ConnectedDeviceUpdate(
    private val activity: ListDeviceActivity,
    private val device: ConnectableDevice,
    private val kind: Int
) : Runnable {
    override fun run() {
        ListDeviceRunnable(activity, 2).run()
        activity.onDeviceConnected(device)
    }
}
