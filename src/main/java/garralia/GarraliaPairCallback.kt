package garralia

import app.garralia.pairing.PairingRequest
import app.ui.helper.ConnectResultHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity

/**
 * The answer to the check of a kept token: still paired reports the connection; otherwise the TV at ip is
 * paired anew (its PIN is asked for).
 */
class GarraliaPairCallback(
    private val callback: ConnectResultHandler,
    private val kind: Int,
    private val activity: ListDeviceActivity,
    private val ip: String
) : (Boolean) -> Unit {

    override fun invoke(paired: Boolean) {
        if (paired) {
            callback.invoke(true, null)
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            PairingRequest(activity, ip, callback).send()
        }
    }
}
