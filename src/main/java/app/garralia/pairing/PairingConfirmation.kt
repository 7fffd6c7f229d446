/*
 * Submits the user's PIN with the pairing's challenge type and token and turns the reply into one
 * of three outcomes. On SUCCESS with an item, the token is stored and the callback gets true. On
 * PAIRING_DENIED, a wrong-PIN alert takes over. Anything else, including a missing client, gets
 * false.
 */
package app.garralia.pairing

import solmenia.app.tvremote.application.RemoteApplication
import app.ui.helper.ConnectResultHandler
import android.os.Bundle
import app.garralia.client.submitPin
import app.support.AppDialogs
import solmenia.app.tvremote.R
import solmenia.app.tvremote.api.garralia.response.ItemPairing
import solmenia.app.tvremote.api.garralia.response.PairedResponse
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PairingConfirmation(
    private val pairing: ItemPairing,
    private val pin: String,
    private val deviceId: String,
    private val callback: ConnectResultHandler,
    private val activity: ListDeviceActivity
) {

    suspend fun send() {
        try {
            val response = GarraliaSession.api?.let { api ->
                withContext(Dispatchers.IO) {
                    submitPin(
                        pairing.challengeType,
                        pin,
                        pairing.pairingToken,
                        api
                    )
                } as PairedResponse?
            }
            if (response != null) {
                val item = response.item
                if (response.status.result == "SUCCESS" && item != null) {
                    // The session token is set before saveToken, so if saving throws, the session
                    // already holds the token while the catch reports failure.
                    GarraliaSession.authToken = item.authToken
                    GarraliaSession.saveToken(deviceId, item.authToken)
                    Bundle().also { params ->
                        val eventName = "zz_garralia_connected".substring(
                            0,
                            minOf(40, 18)
                        )
                        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
                    }
                    callback.invoke(true, null)
                    return
                }
            }
            // SUCCESS without an item also reaches here and falls through to the false callback.
            // On a denial, callback is not invoked here but is handed, with pairing and deviceId,
            // to WrongPinRetryCallback.
            if (response != null && response.status.result == "PAIRING_DENIED") {
                Bundle().also { params ->
                    val eventName = "zz_garralia_wrongpin".substring(
                        0,
                        minOf(40, 17)
                    )
                    RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
                }
                AppDialogs.showAlertDialog(
                    activity,
                    activity.getString(R.string.pairing_failed),
                    activity.getString(R.string.wrong_pin),
                    activity.getString(R.string.ok),
                    false,
                    WrongPinRetryCallback(activity, pairing, deviceId, callback, 0)
                )
                return
            }
            callback.invoke(false, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including one from saveToken or the alert, reaches the caller as the
            // second argument.
            callback.invoke(false, e)
        }
    }
}
