package shortcuts

import android.util.Base64
import org.json.JSONObject
import samsung.SamsungSocketClient
import solmenia.app.tvremote.model.SsApp

/**
 * The connected Samsung TV: the websocket to its remote-control channel (set by the device list when it connects
 * one, closed by CastManager on disconnect), whether the TV has accepted the app, and the TV's installed apps.
 * Every message is {"method": …, "params": …} on that websocket.
 */
object AppShortcuts {

    /** Shortcuts of the remote screen (Tizen app ids). */
    val netflix = SsApp("3201907018807", "Netflix")
    val youtube = SsApp("111299001912", "YouTube")
    val appleTv = SsApp("3201807016597", "Apple TV")

    var client: SamsungSocketClient? = null

    /** The websocket is open. */
    var active: Boolean = false

    /** The TV has accepted the app (it sent ms.channel.connect). */
    var enabled: Boolean = false

    /** The TV's installed apps, as its last app list gave them. */
    var shortcutApps: ArrayList<SsApp> = ArrayList()

    /** Sends {"method": method, "params": params} to the TV. */
    fun send(method: String, params: Map<String, Any>) {
        try {
            client?.send(JSONObject(mapOf("method" to method, "params" to params)).toString())
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Asks the TV for its installed apps (the answer is read by SamsungSocketClient); without force, only while
     * there are none yet. The message is the Samsung TV's documented "ed.installedApp.get" request (the tree
     * doesn't show it).
     */
    fun refresh(force: Boolean) {
        if (!force && shortcutApps.isNotEmpty()) return
        send("ms.channel.emit", mapOf("event" to "ed.installedApp.get", "to" to "host"))
    }

    /**
     * Types the text into the TV's focused input field. The message is the Samsung TV's documented
     * "SendInputString" remote-control message, the text in Base64 (the tree doesn't show it).
     */
    fun sendText(text: String) {
        val params = HashMap<String, Any>()
        params["Cmd"] = Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        params["DataOfCmd"] = "base64"
        params["TypeOfRemote"] = "SendInputString"
        send("ms.remote.control", params)
    }
}
