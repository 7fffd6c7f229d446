/*
 * Sends a key event over the HTTP client, with down and up going through helper calls on the IO
 * dispatcher. Success is still reported when no client is set, because the null-safe calls then
 * skip.
 */
package app.remote.control

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import keys.KeyEventType

suspend fun sendKeyJob(action: KeyEventType, key: String, onResult: (Result<Boolean>) -> Unit) {
    try {
        when (action) {
            KeyEventType.KEY_DOWN -> RemoteController.client?.let { withContext(Dispatchers.IO) { keyDownFrom(it, key) } }
            KeyEventType.KEY_UP -> RemoteController.client?.let { withContext(Dispatchers.IO) { keyUpFrom(it, key) } }
            KeyEventType.KEY_PRESS -> RemoteController.client?.send(key)
        }
        onResult(Result.success(true))
    } catch (e: Exception) {
        // As in channelFetchJob, cancellation propagates rather than becoming a failure result.
        if (e is CancellationException) throw e
        e.printStackTrace()
        onResult(Result.failure(e))
    }
}
