/*
 * Sends a notify call to endPoint on IO when a session exists. Exceptions are only printed, so
 * callers see no failure.
 */
package app.peltevo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SonyNotifyCoroutine(ipAddress: String, endPoint:String) {
    try {
        PelteVoHelper.sessionState?.let { session ->
            val response = withContext(Dispatchers.IO) {
                SonyApi.notify(ipAddress, endPoint, session)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
