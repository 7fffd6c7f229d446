package app.garralia.pairing

import app.ui.helper.ConnectResultHandler
import solmenia.app.tvremote.api.garralia.response.ItemPairing
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity

/** After a wrong PIN: shows the PIN dialog again for the same pairing. */
class WrongPinRetryCallback(
    private val activity: ListDeviceActivity,
    private val pairing: ItemPairing,
    private val deviceId: String,
    private val callback: ConnectResultHandler?,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        GarraliaSession.showPinDialog(activity, pairing, deviceId, callback)
    }
}
