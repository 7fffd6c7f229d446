/*
 * Fetches the channel list through the HTTP client on the IO dispatcher, caches it in
 * RemoteController.channels, logs a success or failure analytics event and reports the outcome
 * through onResult.
 */
package app.remote.control

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun channelFetchJob(onResult: (Result<List<*>>) -> Unit) {
    try {
        // With no client the result is an empty list, which still counts as success and replaces
        // any cached channels.
        val channels = RemoteController.client?.let {
            withContext(Dispatchers.IO) {
                fetchChannelsFrom(it)
            }
        } ?: emptyList<Any>()
        val bundle = Bundle()
        val eventName = "zz_roku_fetch_channel_succeeded".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
        RemoteController.channels = channels
        onResult(Result.success(channels))
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as a failed
        // fetch.
        if (e is CancellationException) throw e
        e.printStackTrace()
        val bundle = Bundle()
        val eventName = "zz_roku_fetch_channel_failed".take(40)
        RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
        onResult(Result.failure(e))
    }
}
