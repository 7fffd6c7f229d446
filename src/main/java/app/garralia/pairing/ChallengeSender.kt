/*
 * Cancels a pending pairing challenge on the IO dispatcher, skipping the network call when no
 * client is set.
 */
package app.garralia.pairing

import app.ui.helper.ConnectResultHandler
import app.garralia.client.cancelPairing
import solmenia.app.tvremote.api.garralia.response.ItemPairing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChallengeSender(
    private val pairing: ItemPairing,
    private val callback: ConnectResultHandler
) {

    suspend fun send() {
        try {
            GarraliaSession.api?.let { api ->
                withContext(Dispatchers.IO) {
                    cancelPairing(pairing.challengeType, pairing.pairingToken, api)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the try, so the caller always hears false, whether the cancel succeeded,
        // failed or was skipped.
        callback.invoke(false, null)
    }
}
