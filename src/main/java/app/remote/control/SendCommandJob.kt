/*
 * Sends one command over the HTTP client on the IO dispatcher, doing nothing when no client is
 * set.
 */
package app.remote.control

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendCommandJob(command: String) {
    try {
        RemoteController.client?.let { withContext(Dispatchers.IO) { sendCommandFrom(it, command) } }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
