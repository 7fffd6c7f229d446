/*
 * Gets a function from OpenAppLambda for the app address and invokes it at once on the IO
 * dispatcher. Exceptions from either step are printed and swallowed.
 */
package app.firetv.commands

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FireTVController.StartAppCoroutine(
    queryMap: Map<String, String>,
    appAddress: String
) {
    try {
        withContext(Dispatchers.IO) {
            OpenAppLambda(
                queryMap,
                appAddress
            )()
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}
