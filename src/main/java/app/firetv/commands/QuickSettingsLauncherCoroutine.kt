/*
 * Runs the quick settings request on the IO dispatcher and ignores its response. Exceptions are
 * printed rather than passed to the caller.
 */
package app.firetv.commands

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FireTVController.QuickSettingsLauncherCoroutine(
    queryMap: Map<String, String>
) {
    try {
        withContext(Dispatchers.IO) {
            QuickSettingsCoroutine(
                queryMap
            )
        }

    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}
