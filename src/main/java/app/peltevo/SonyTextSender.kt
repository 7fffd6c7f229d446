package app.peltevo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Types text into the Sony TV's current text field (Sony's setTextForm on /sony/appControl). */
object SonyTextSender {
    /**
     * Sends the whole text with the login's cookie (clientId); registeredId is the client id stored for the TV,
     * which the cookie already stands for. Sends nothing without a session; errors are only printed.
     */
    suspend fun send(clientId: String, registeredId: String, text: String) {
        try {
            PelteVoHelper.sessionState?.let { session ->
                val body = JSONObject()
                    .put("method", "setTextForm")
                    .put("id", 601)
                    .put("version", "1.0")
                    .put("params", JSONArray().put(text))
                withContext(Dispatchers.IO) {
                    SonyApi.postRequest(clientId, "sony/appControl", body.toString(), session)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
