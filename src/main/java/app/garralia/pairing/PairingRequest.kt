/*
 * Starts pairing and, when a pairing item is available, opens the PIN dialog for it; otherwise the
 * callback hears false. Each fresh pairing is saved as JSON under "garralia_item_pairing", so a
 * later request answered with BLOCKED can reuse it. The callback is handed on to the dialog when
 * an item exists and is otherwise invoked here.
 */
package app.garralia.pairing

import solmenia.app.tvremote.application.RemoteApplication
import app.ui.helper.ConnectResultHandler
import android.os.Bundle
import app.garralia.client.startPairing
import com.google.gson.Gson
import app.support.FavoritesStore
import solmenia.app.tvremote.api.garralia.response.ItemPairing
import solmenia.app.tvremote.api.garralia.response.PairingResponse
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PairingRequest(
    private val activity: ListDeviceActivity,
    private val clientName: String,
    private val callback: ConnectResultHandler
) {

    suspend fun send() {
        try {
            val response = GarraliaSession.api?.let { api ->
                withContext(Dispatchers.IO) {
                    startPairing(api)
                } as PairingResponse?
            }
            if (response != null) {
                var item: ItemPairing? = null
                // A blocked request reuses the pairing stored under "garralia_item_pairing" by an
                // earlier request.
                if (response.status.result == "BLOCKED") {
                    Bundle().also { params ->
                        val eventName = "zz_garralia_pairing_blocked".substring(
                            0,
                            minOf(40, 24)
                        )
                        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
                    }
                    // A blocked request falls back to the last stored pairing
                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    // Nothing stored or unparsable JSON leaves item null; Gson returns null for a
                    // null string.
                    val json = FavoritesStore.instance!!
                        .get(String::class.java, "garralia_item_pairing")
                    item = try {
                        Gson().fromJson(json, ItemPairing::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                // A fresh item wins over the restored one even under BLOCKED, and replaces the
                // stored copy.
                if (response.item != null) {
                    item = response.item
                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    val store = FavoritesStore.instance!!
                    val pairing = response.item
                    if (pairing == null) {
                        store.preferences.edit().remove("garralia_item_pairing").apply()
                    } else {
                        store.put(
                            Gson().toJson(pairing),
                            "garralia_item_pairing"
                        )
                    }
                }
                // The dialog receives the callback, so it is not invoked on this path.
                if (item != null) {
                    GarraliaSession.showPinDialog(activity, item, clientName, callback)
                    return
                }
                callback.invoke(false, null)
                return
            }
            // Reached when no client is set or the call returned null.
            callback.invoke(false, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception reaches the caller as the second argument.
            callback.invoke(false, e)
        }
    }
}
