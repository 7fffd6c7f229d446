/*
 * Sends one key event on the IO dispatcher. A plain press goes through RemoteCommandCoroutine with
 * no body, and any other action goes through KeyActionCommandCoroutine with an action body.
 */
package app.firetv.commands

import keys.KeyEventType
import keys.MediaKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FireTVController.KeyPressCoroutine(
    queryMap: Map<String, String>,
    keyCode: MediaKey,
    keyAction: KeyEventType
) {
    try {
        // Exceptions, such as a null remoteApi or a network error, are printed and swallowed. The
        // response is discarded, so the caller never sees a failure.
        if (keyAction != KeyEventType.KEY_PRESS) {
            withContext(Dispatchers.IO) {
                KeyActionCommandCoroutine(
                    queryMap,
                    keyCode,
                    keyAction
                )
            }
        } else {
            withContext(Dispatchers.IO) {
                RemoteCommandCoroutine(
                    queryMap,
                    keyCode
                )
            }
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}
