package devicetype

import com.connectsdk.device.ConnectableDevice
import java.util.Locale

/**
 * Tells the brand of a discovered TV from the services discovery found on it (Roku ECP, webOS, Fire TV, and
 * the Garralia / Android TV remote services) or, for brands found only through DIAL or DLNA, from the maker
 * that its description names.
 */
object DeviceTypeUtils {
    private fun serviceNames(device: ConnectableDevice): String =
        (device.connectedServiceNames ?: "").lowercase(Locale.ROOT)

    private fun maker(device: ConnectableDevice): String =
        (getManufacturer(device) ?: "").lowercase(Locale.ROOT)

    fun getManufacturer(device: ConnectableDevice): String? = device.manufacturer

    /** The maker's name, for the row icon (Hisense, TCL...). */
    fun getBrandName(device: ConnectableDevice): String? = getManufacturer(device)

    /** The name the TV gives itself, else its model. */
    fun displayName(device: ConnectableDevice?): String? = device?.friendlyName ?: device?.modelName

    fun isRoku(device: ConnectableDevice): Boolean = serviceNames(device).contains("roku")

    fun isLg(device: ConnectableDevice): Boolean = serviceNames(device).contains("webos")

    fun isFireTv(device: ConnectableDevice): Boolean = serviceNames(device).contains("firetv")

    fun isGarralia(device: ConnectableDevice): Boolean = device.getServiceByName("Garralia") != null

    fun isAndroidTv(device: ConnectableDevice): Boolean =
        device.getServiceByName("AndroidTV") != null || isAndroidTv2(device)

    fun isAndroidTv2(device: ConnectableDevice): Boolean = device.getServiceByName("AndroidTV2") != null

    /** A Sony TV that also offers the Android TV remote service can be reached that way. */
    fun supportsAndroidTv(device: ConnectableDevice): Boolean = isAndroidTv(device)

    fun isSony(device: ConnectableDevice): Boolean = maker(device).contains("sony")

    fun isSamsung(device: ConnectableDevice): Boolean = maker(device).contains("samsung")

    /** The TVs driven through the webOS commands (app.tvremote.webos.RemoteCommands). */
    fun isCommandsDevice(device: ConnectableDevice): Boolean = isLg(device)

    /** The TVs driven through the Roku controller (app.remote.control.RemoteController). */
    fun isControllerDevice(device: ConnectableDevice): Boolean = isRoku(device)

    /** The TVs driven through the Samsung shortcuts channel (shortcuts.AppShortcuts). */
    fun isShortcutsDevice(device: ConnectableDevice): Boolean = isSamsung(device)
}
