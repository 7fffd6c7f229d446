package app.peltevo

import solmenia.app.tvremote.application.RemoteApplication
import app.cast.listeners.CastManager
import sonyapi.SonyClient
import app.adapter.AppsListObserver
import solmenia.app.tvremote.model.SonyApp
import app.support.FavoritesStore
import android.os.Bundle
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object PelteVoHelper {
    var sonyClientId: String? = null

    var sessionState: SonyClient? = null
    // The client id (session id) that the TV registers this app under: the device list sets it for the
    // address, and a login that succeeds stores it for the address in "sony_registered_id".
    var statusCode = "0"
    var lastSentTime = 0L
    var appList = listOf<SonyApp>()

    var netflixActivity = "com.sony.dtv.com.netflix.ninja.com.netflix.ninja.MainActivity"
    var youtubeActivity = "com.sony.dtv.com.google.android.youtube.tv.com.google.android.apps.youtube.tv.activity.ShellActivity"
    var amazonActivity = "com.sony.dtv.com.amazon.amazonvideo.livingroom.com.amazon.ignition.IgnitionActivity"

    fun sendText(text: String) {
        val connectedDevice = CastManager.connectedDevice
        val ip = connectedDevice?.ipAddress
        val pk = FavoritesStore.getInstance().registeredDevices[ip]
        val clientId = sonyClientId
        // Text is sent only when the connected device has an IP, a client id is set and a pin is
        // stored for that IP; otherwise nothing is sent or logged.
        if (ip != null && clientId != null && pk != null) {
            // The send runs in a new scope, so sendText returns first and the event is logged
            // whatever the send's outcome.
            CoroutineScope(Dispatchers.Main).launch {
                SonyTextSender.send(clientId, pk, text)
            }
            // Event names are limited to 40 characters
            RemoteApplication.instance.firebaseAnalytics.logEvent(
                "zz_send_text".substring(0, min(40, "zz_send_text".length)),
                Bundle()
            )
        }
    }

    /** Loads the TV's app list with the login's cookie (clientId) and the TV's stored name. */
    suspend fun fetchAppList(clientId: String, model: String, onResult: AppsListObserver) {
        SonyAppListCoroutine(clientId, model, onResult)
    }

    fun putRegisteredDevice(ip: String, pin: String?) {
        // Edits go to a mutable copy; the whole map is then written back as JSON under
        // "sony_registered_id", replacing the stored value.
        val devices = FavoritesStore.getInstance().registeredDevices.toMutableMap()
        if (pin != null) {
            devices[ip] = pin
        } else {
            devices.remove(ip)
        }
        FavoritesStore.getInstance().putString(
            JSONObject(devices).toString(),
            "sony_registered_id"
        )
    }
}
