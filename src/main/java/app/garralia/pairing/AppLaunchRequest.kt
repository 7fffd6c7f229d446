/*
 * Launches one app on the connected device, passing the session token and the app's message,
 * namespace and id to launchApp on the IO dispatcher; failures are only printed.
 */
package app.garralia.pairing

import app.garralia.client.launchApp
import solmenia.app.tvremote.model.GarraliaApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppLaunchRequest(private val app: GarraliaApp) {

    suspend fun send() {
        try {
            val api = GarraliaSession.api ?: return
            // A missing token throws here and lands in the catch below.
            val token = GarraliaSession.authToken!!
            withContext(Dispatchers.IO) {
                launchApp(
                    token,
                    app.message,
                    app.nameSpace,
                    app.appId,
                    api
                )
            } as String?
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
