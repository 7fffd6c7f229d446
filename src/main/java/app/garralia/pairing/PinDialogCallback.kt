package app.garralia.pairing

import app.ui.helper.ConnectResultHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import solmenia.app.tvremote.api.garralia.response.ItemPairing
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity

/** The PIN dialog's answer: sends the PIN the user typed for this pairing, for the TV at clientName. */
class PinDialogCallback(
    private val activity: ListDeviceActivity,
    private val pairing: ItemPairing,
    private val clientName: String,
    private val callback: ConnectResultHandler?,
    private val kind: Int
) : (String) -> Unit {

    override fun invoke(pin: String) {
        val callback = callback ?: return
        CoroutineScope(Dispatchers.Main).launch {
            PairingConfirmation(pairing, pin, clientName, callback, activity).send()
        }
    }
}
