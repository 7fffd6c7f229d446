/*
 * POSTs requestValue to endPoint on IO, but only when a session exists. Exceptions are printed and
 * swallowed, so nothing reaches the caller.
 */
package app.peltevo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SonyPostRequestCoroutine(ipAddress: String, endPoint:String, requestValue:String) {
    try {
        PelteVoHelper.sessionState?.let { session ->
            val response = withContext(Dispatchers.IO) {
                SonyApi.postRequest(ipAddress, endPoint, requestValue, session)
            }
            response?.toString()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
