/*
 * Runs a media command on the IO dispatcher and drops the response. Any exception, such as a null
 * remoteApi or a network error, is printed and swallowed.
 */
package app.firetv.commands

import keys.MediaKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FireTVController.MediaCommandLauncherCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey
    ) {
    try {
        withContext(Dispatchers.IO) {
            MediaCommandCoroutine(
                queryMap,
                keyCode
            )
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}
