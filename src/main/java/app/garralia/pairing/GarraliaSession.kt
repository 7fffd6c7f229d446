/*
 * Holds process-wide state shared by the pairing and request classes: the client, the auth token
 * and an app list parsed from a raw JSON resource on first access. PairingRequest opens
 * showPinDialog, and PairingConfirmation, on success, sets authToken here and persists it through
 * saveToken. After that, sendKeyPress and sendText launch fire-and-forget coroutines, and
 * TextTypingSender feeds each character back into sendKeyPress, so nothing is sent until authToken
 * is set. showPinDialog, sendKeyPress and sendText each log an analytics event.
 */
package app.garralia.pairing

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import app.ui.helper.ConnectResultHandler
import app.tvremote.support.CallbackRunnable
import app.garralia.client.GarraliaClient
import com.google.gson.Gson
import app.support.AppDialogs
import app.support.FavoritesStore
import solmenia.app.tvremote.R
import solmenia.app.tvremote.api.garralia.response.ItemPairing
import solmenia.app.tvremote.model.GarraliaApp
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

object GarraliaSession {
    /**
     * AppLaunchRequest, InputsQuery and the pairing classes skip their network call while this is
     * null.
     */
    var api: GarraliaClient? = null
    /**
     * Set by PairingConfirmation after a successful PIN; sendKeyPress sends nothing while it is
     * null.
     */
    var authToken: String? = null
    var inputs: List<GarraliaApp> = emptyList()


    /**
     * Merges one token into the map that all() returns and writes the whole map back as one JSON
     * object under "garralia_connected_token". A repeated deviceId overwrites its old entry, e.g.
     * {"tv1":"a"} plus ("tv2","b") gives {"tv1":"a","tv2":"b"}.
     */
    fun saveToken(deviceId: String, token: String) {
        if (FavoritesStore.instance == null) {
            FavoritesStore.instance = FavoritesStore(1)
        }
        val tokens = FavoritesStore.instance!!.all().toMutableMap()
        tokens[deviceId] = token
        if (FavoritesStore.instance == null) {
            FavoritesStore.instance = FavoritesStore(1)
        }
        val store = FavoritesStore.instance!!
        val json = JSONObject(tokens).toString()
        store.put(json, "garralia_connected_token")
    }

    val netflixApp = GarraliaApp("Netflix", 3, "1", null, "", false)
    val youtubeApp = GarraliaApp("Youtube", 5, "1", null, "", false)
    val appleTvApp = GarraliaApp("Apple TV", 3, "4", null, "", false)
    /**
     * Runs on first access to GarraliaSession. It needs AnalyticsHolder ready for the context used to
     * read R.raw.garralia_inputs.
     */
    init {
        val applicationContext = RemoteApplication.instance.applicationContext
        val bufferedReader =
            BufferedReader(
                InputStreamReader(applicationContext.resources.openRawResource(R.raw.garralia_inputs))
            )
        var readLine: String?
        val sb = StringBuilder()
        var json: String? = null
        try {
            // Joins lines with no separator; JSON still parses because raw line breaks may only
            // sit between tokens.
            do {
                readLine = bufferedReader.readLine()
                if (readLine == null) {
                    break
                }
                sb.append(readLine)
            } while (readLine != null)
            json = sb.toString()
        } catch (e: IOException) {
            // On a read error the inputs list stays empty
        }
        // json is null only after an IOException, which keeps the empty default; otherwise the
        // parsed array replaces it.
        if (json != null) {
            inputs = Gson().fromJson(
                json,
                Array<GarraliaApp>::class.java
            ).toList()
        }
    }

    /**
     * Confirming hands pairing, clientName and callback to PinDialogCallback; cancelling runs a
     * CallbackRunnable with the same pairing and callback.
     */
    fun showPinDialog(
        activity: ListDeviceActivity,
        pairing: ItemPairing,
        clientName: String,
        callback: ConnectResultHandler?
    ) {
        // minOf(40, 23) is always 23, so the event name is the literal's first 23 characters; 40
        // is the Firebase Analytics event-name length limit.
        Bundle().also { params ->
            val eventName = "zz_garralia_show_input_pin".substring(
                0,
                minOf(40, 23)
            )
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
        }
        AppDialogs.showSimpleInputDialog(
            activity,
            activity.getString(R.string.pairing_garralia),
            activity.getString(R.string.pairing_garralia_txt),
            activity.getString(R.string.connect),
            activity.getString(R.string.cancel),
            PinDialogCallback(activity, pairing, clientName, callback, 0),
            { CallbackRunnable(4, pairing, callback).invoke() }
        )
    }

    /**
     * Key codes go out only with a token, in a new Main-dispatcher coroutine per call that no
     * lifecycle cancels; the event is logged either way.
     */
    fun sendKeyPress(keyCode: ArrayList<Int>) {
        if (authToken != null) {
            CoroutineScope(Dispatchers.Main).launch {
                SendKeyPressCoroutine(keyCode).send()
            }
        }
        // 17 is the full length of "zz_send_key_press", so the whole name is logged.
        Bundle().also { params ->
            val eventName = "zz_send_key_press".substring(
                0,
                minOf(40, 17)
            )
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
        }
    }

    /**
     * Does no token check itself; each character goes through sendKeyPress, which does. The event
     * is logged once per call, not per character.
     */
    fun sendText(text: String) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            TextTypingSender(text).send()
        }
        Bundle().also { params ->
            val eventName = "zz_send_text".substring(
                0,
                minOf(40, 12)
            )
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
        }
    }
}
