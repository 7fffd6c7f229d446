/*
 * Runs ScanCommandCoroutine on the IO dispatcher for one scan key event. The response is
 * discarded, and any exception is printed instead of reaching the caller.
 */
package app.firetv.commands

import keys.KeyEventType
import keys.MediaKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FireTVController.ScanCommandLauncherCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey,
    keyAction: KeyEventType
) {
    try {
        withContext(Dispatchers.IO) {
            ScanCommandCoroutine(
                queryMap,
                keyCode,
                keyAction
            )
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}
