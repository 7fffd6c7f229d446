package samsung

import app.support.FavoritesStore
import org.java_websocket.client.WebSocketClient
import org.greenrobot.eventbus.EventBus
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import remote.ControllerEvent
import shortcuts.AppShortcuts
import solmenia.app.tvremote.model.SsApp
import java.net.URI

/**
 * The websocket to a Samsung TV's remote-control channel (wss://<ip>:8002/api/v2/channels/samsung.remote.control,
 * built by the device list with the TV's stored token). The TV accepts the app with the "ms.channel.connect" event,
 * whose data carries the token to send next time: it is kept for the TV's address. The app list the TV sends back
 * ("ed.installedApp.get") becomes AppShortcuts.shortcutApps, and the apps screen builds its list again
 * (ControllerEvent). Each app's icon is then asked for by its path on the TV ("ed.apps.icon"); the Base64 image the
 * TV answers with becomes the app's tile (SsApp.imageBase64), and the list is built again.
 */
class SamsungSocketClient(serverUri: URI) : WebSocketClient(serverUri) {

    /** The apps whose icon was asked for, by the icon's path on the TV. */
    private val iconRequests = HashMap<String, SsApp>()

    override fun onOpen(handshakedata: ServerHandshake?) {
        AppShortcuts.active = true
        AppShortcuts.enabled = false
    }

    override fun onMessage(message: String?) {
        try {
            val json = JSONObject(message ?: return)
            when (json.optString("event")) {
                "ms.channel.connect" -> {
                    val token = json.optJSONObject("data")?.optString("token").orEmpty()
                    val address = uri.host
                    if (token.isNotEmpty() && address != null) {
                        val store = FavoritesStore.getInstance()
                        store.put(JSONObject(store.getSamsungTokens() + (address to token)).toString(), "samsung_tokens")
                    }
                    AppShortcuts.enabled = true
                    AppShortcuts.refresh(false)
                }
                "ed.installedApp.get" -> {
                    // {"data":{"data":[{"appId":"…","name":"…",…},…]}}
                    val list = json.optJSONObject("data")?.optJSONArray("data") ?: return
                    val apps = ArrayList<SsApp>()
                    for (i in 0 until list.length()) {
                        val app = list.optJSONObject(i) ?: continue
                        val ssApp = SsApp(app.optString("appId"), app.optString("name"))
                        apps.add(ssApp)
                        val iconPath = app.optString("icon")
                        if (iconPath.isNotEmpty()) {
                            iconRequests[iconPath] = ssApp
                            val data = mapOf("event" to "ed.apps.icon", "to" to "host", "data" to mapOf("iconPath" to iconPath))
                            AppShortcuts.send("ms.channel.emit", data)
                        }
                    }
                    AppShortcuts.shortcutApps = apps
                    EventBus.getDefault().post(ControllerEvent())
                }
                "ed.apps.icon" -> {
                    // {"data":{"iconPath":"…","imageBase64":"…"}}
                    val data = json.optJSONObject("data") ?: return
                    val app = iconRequests.remove(data.optString("iconPath")) ?: return
                    app.imageBase64 = data.optString("imageBase64").ifEmpty { return }
                    EventBus.getDefault().post(ControllerEvent())
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        AppShortcuts.active = false
        AppShortcuts.enabled = false
    }

    override fun onError(ex: Exception?) {
        ex?.printStackTrace()
    }
}
