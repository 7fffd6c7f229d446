package devicelist

import com.connectsdk.device.ConnectableDevice
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import java.util.Locale

/**
 * Applies one discovery change to the device list on the main thread: kind 0 removes the device, 1 adds it,
 * 2 redraws it (adding it if the list lacks it). Fire TV service twins stay out of the list, as at start.
 */
class DeviceChangeRunnable(
    private val activity: ListDeviceActivity,
    private val device: ConnectableDevice,
    private val kind: Int
) : Runnable {
    override fun run() {
        val items = activity.deviceAdapter.items
        val index = items.indexOf(device)
        val serviceName = (device.connectedServiceNames ?: "").lowercase(Locale.getDefault())
        when {
            kind == 0 || serviceName.contains("firetv") -> if (index >= 0) {
                items.removeAt(index)
                activity.deviceAdapter.notifyItemRemoved(index)
            }
            index >= 0 -> activity.deviceAdapter.notifyItemChanged(index)
            else -> {
                items.add(device)
                activity.deviceAdapter.notifyItemInserted(items.size - 1)
            }
        }
        activity.getViewModel().isListEmpty.value = items.isEmpty()
        activity.updateListHeight()
    }
}
