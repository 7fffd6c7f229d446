/*
 * Checks on the IO dispatcher whether the current client is reachable and stores the result in
 * RemoteController.isAvailable; with no client, availability is set to true.
 */
package app.remote.control

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine that checks ECP connection availability in a background thread. */
class ConnectionCheckCoroutine : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var available = true
        val client = RemoteController.client
        if (client != null) {
            available = withContext(Dispatchers.IO) {
                client.isReachable()
            }
        }
        RemoteController.isAvailable = available
    }
}
