package app.garralia.pairing

import app.garralia.client.sendKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends one key press, keyCode = [codeset, code], with the session's auth token. */
class SendKeyPressCoroutine(private val keyCode: ArrayList<Int>) {

    suspend fun send() {
        try {
            // Without a client or a token nothing is sent.
            val api = GarraliaSession.api ?: return
            val token = GarraliaSession.authToken ?: return
            withContext(Dispatchers.IO) {
                sendKey(token, ArrayList<Any?>(keyCode), api)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
