package app.firetv.commands

import android.os.Bundle
import app.support.FavoritesStore
import keys.KeyEventType
import keys.MediaKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import remote.ControllerEvent
import retrofit2.HttpException
import solmenia.app.tvremote.api.firetv.FireTVRemoteAPI
import solmenia.app.tvremote.api.firetv.LaunchTurnstileAPI
import solmenia.app.tvremote.api.firetv.parameters.VerifyPinRequestBody
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.FireTVApp
import kotlin.math.min

/**
 * The connected Fire TV: the clients of its remote service (set by the device list when it
 * connects one, cleared by CastManager on disconnect), the client token of the pairing and the
 * installed apps. The requests themselves are the extension functions beside this file.
 */
object FireTVController {

    /** Header that carries the client token on every remote call. */
    const val TOKEN_HEADER = "x-client-token"

    /** Name shown by the TV beside the PIN. */
    const val FRIENDLY_NAME = "TV Remote"

    /** Shortcuts of the remote screen. */
    val NETFLIX = FireTVApp("com.netflix.ninja", "Netflix", null)
    val YOUTUBE = FireTVApp("com.amazon.firetv.youtube", "YouTube", null)
    val PRIME_VIDEO = FireTVApp("com.amazon.avod", "Prime Video", null)

    /** HTTPS client of the remote service, port 8080. */
    var remoteApi: FireTVRemoteAPI? = null

    /** HTTP client that launches the remote service, port 8009. */
    var turnstileApi: LaunchTurnstileAPI? = null

    var clientToken: String? = null

    /** When the remote service was last launched. */
    var lastSyncTime: Long = 0L

    var apps: List<FireTVApp> = emptyList()

    /** The header map each call sends: the client token once there is one. */
    val headers: Map<String, String>
        get() = clientToken?.let { mapOf(TOKEN_HEADER to it) } ?: emptyMap()

    /**
     * Loads the installed apps into [apps] (the apps screen builds its list again on the
     * ControllerEvent). False when the TV refuses (e.g. the token is no longer valid) or cannot
     * be reached.
     */
    suspend fun fetchApps(): Boolean {
        return try {
            val response = remoteApi!!.getApps(headers)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                apps = body
                EventBus.getDefault().post(ControllerEvent())
                true
            } else false
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }

    /**
     * Sends the PIN the user typed. A right PIN gives the client token, which is kept for
     * [deviceId] (the TV's address) and used from now on; the app list is then loaded. The
     * callback gets true, or false with the reason (its result is not used: the PIN dialog's
     * cancel passes ContextFoldFunction(0), which ignores the outcome).
     */
    fun verifyPin(pin: String, deviceId: String, callback: (Boolean, Throwable?) -> Any?) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    remoteApi!!.verifyPin(headers, VerifyPinRequestBody(pin))
                }
                val token = response.body()?.token
                if (!response.isSuccessful || token == null) {
                    callback(false, HttpException(response))
                    return@launch
                }
                clientToken = token
                val store = FavoritesStore.getInstance()
                store.put(JSONObject(store.pairedTokens() + (deviceId to token)).toString(), "paired_tokens")
                val eventName = "zz_firetv_paired"
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    eventName.substring(0, min(40, eventName.length)),
                    Bundle()
                )
                withContext(Dispatchers.IO) { fetchApps() }
                callback(true, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
                callback(false, exception)
            }
        }
    }

    /** Sends the whole text of the keyboard field. */
    fun sendText(text: String) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) { SendKeyboardTextCoroutine(headers, text) }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Sends a key: play/pause, rewind and fast forward go to the media service (rewind and fast
     * forward held down or released as a scan), settings opens the quick settings, every other
     * key goes to the remote.
     */
    fun sendKey(key: MediaKey, type: KeyEventType) {
        GlobalScope.launch(Dispatchers.Main) {
            when (key) {
                MediaKey.MEDIA_REWIND, MediaKey.MEDIA_FAST_FORWARD ->
                    if (type == KeyEventType.KEY_PRESS) MediaCommandLauncherCoroutine(headers, key)
                    else ScanCommandLauncherCoroutine(headers, key, type)
                MediaKey.MEDIA_PLAY_PAUSE -> MediaCommandLauncherCoroutine(headers, key)
                MediaKey.SETTINGS -> QuickSettingsLauncherCoroutine(headers)
                else -> KeyPressCoroutine(headers, key, type)
            }
        }
    }
}
