/*
 * Repeats the login request for PelteVoHelper.statusCode with a null PIN, on IO and only with a
 * session. Any exception is only printed.
 */
package app.peltevo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SonySessionCheckCoroutine() {
    try {
        PelteVoHelper.sessionState?.let { session ->
            val response = withContext(Dispatchers.IO) {
                SonyApi.login(PelteVoHelper.statusCode, null, session)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
