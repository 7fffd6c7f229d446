/*
 * Runs when the PIN dialog is skipped or cancelled, logs an analytics event and always reports
 * failure to the callback. A cancel soon after a login request also starts a background login
 * check without a PIN.
 */
package app.peltevo

import android.os.Bundle
import app.ui.helper.ConnectResultHandler
import solmenia.app.tvremote.application.RemoteApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Type 0: the user did not get a PIN, any other type: the PIN input was cancelled
class PinCancelHandler(private val callback:ConnectResultHandler, private val type: Int): () -> Unit {
    override fun invoke() {
        if (type == 0) {
            val params = Bundle()
            val eventName = "zz_sony_didnt_get_pin".let { it.substring(0, minOf(40, it.length)) }
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            // PairingResultHandler forwards "1002" without reopening the PIN dialog.
            callback.invoke(false, Error("1002"))
        } else {
            val params = Bundle()
            val eventName = "zz_sony_cancel_input".let { it.substring(0, minOf(40, it.length)) }
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            // This applies within 55000 ms of the lastSentTime that SonyLoginCoroutine records.
            // The launch does not wait, so the callback below fires before the check ends.
            if (System.currentTimeMillis() - PelteVoHelper.lastSentTime <= 55000){
                CoroutineScope(Dispatchers.Main).launch {
                    SonySessionCheckCoroutine()
                }
            }
            callback.invoke(false, null)
        }
    }
}
