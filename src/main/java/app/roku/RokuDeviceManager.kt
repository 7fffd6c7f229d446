package app.roku

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.service.RokuService

/** The Roku TVs that discovery has found on the network so far. */
object RokuDeviceManager {
    val discoveredDevices: List<ConnectableDevice>
        get() = DiscoveryManager.getInstance().compatibleDevices.values
            .filter { it.getServiceByName(RokuService.NAME) != null }
}
