/*
 * Builds ConnectableDevice objects from a maker name and service names, then checks
 * DeviceTypeUtils' brand predicates and the remote-layout predicates CastManager gives a connected
 * Roku. The connected device is static in CastManager, so it is cleared after each test.
 */
package devicetype

import app.cast.listeners.CastManager
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DeviceService
import com.connectsdk.service.config.ServiceDescription
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A TV's brand from its discovered services or its maker, and the remote layout CastManager picks for it. */
@RunWith(RobolectricTestRunner::class)
class DeviceTypeUtilsTest {

    private fun device(manufacturer: String, vararg services: String) =
        ConnectableDevice("192.168.1.20", "TV", "Model", manufacturer).apply {
            services.forEach { addService(DeviceService(ServiceDescription("192.168.1.20", 8060), it)) }
        }

    @After
    fun clear() {
        CastManager.connectedDevice = null
    }

    @Test
    fun brandsFromServicesAndMaker() {
        assertTrue(DeviceTypeUtils.isRoku(device("Roku", "Roku")))
        assertTrue(DeviceTypeUtils.isLg(device("LG Electronics", "webOS TV", "DLNA")))
        assertTrue(DeviceTypeUtils.isFireTv(device("Amazon", "FireTV")))
        assertTrue(DeviceTypeUtils.isGarralia(device("Garralia", "Garralia")))
        assertTrue(DeviceTypeUtils.isAndroidTv(device("Hisense", "AndroidTV2")))
        // Sony and Samsung carry only DLNA or DIAL, names the LG device also has. The last
        // assertion shows that a Samsung with DIAL is not taken for a Roku.
        assertTrue(DeviceTypeUtils.isSony(device("Sony Corporation", "DLNA")))
        assertTrue(DeviceTypeUtils.isSamsung(device("Samsung Electronics", "DIAL")))
        assertFalse(DeviceTypeUtils.isRoku(device("Samsung Electronics", "DIAL")))
    }

    @Test
    fun connectedRokuUsesTheStandardRemote() {
        CastManager.connectedDevice = device("Roku", "Roku")
        // Setting connectedDevice is enough for hasDevice and isRoku to hold.
        assertTrue(CastManager.hasDevice())
        assertTrue(CastManager.isRoku())
        assertTrue(CastManager.usesStandardRemote())
        assertTrue(CastManager.usesRemoteController())
        // A Roku gets the standard remote driven by RemoteController, not the extended one.
        assertFalse(CastManager.usesExtendedRemote())
    }
}
