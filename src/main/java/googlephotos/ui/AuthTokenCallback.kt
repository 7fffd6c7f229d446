/*
 * Handles the result of a token request for the photos screen, chosen by mode. Mode 0 wipes the
 * stored auth code, access token and expiry, then puts the view model in a signed-out, idle state.
 * Any other mode stores the returned token and its expiry, then reloads the first page.
 */
package googlephotos.ui

import app.support.FavoritesStore

import solmenia.app.tvremote.model.GGToken

class AuthTokenCallback(private val viewModel: GooglePhotosViewModel,
                        private val mode: Int) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        when (mode) {
            0 -> {
                (t as Void?)
                FavoritesStore.instance?.put("", "google_server_auth_code")
                FavoritesStore.instance?.put("", "google_access_token")
                FavoritesStore.instance?.put(0L, "google_token_expired")

                viewModel.isSignedIn.value = false
                viewModel.empty.value = false
                viewModel.loading.value = false
            }

            else -> {
                val tokenResponse = t as GGToken
                FavoritesStore.instance!!.put(tokenResponse.access_token, "google_access_token")
                // Expiry is wall-clock time in milliseconds, so it holds across a reboot; expires_in
                // seconds are scaled: 3600 gives now + 3,600,000.
                FavoritesStore.instance!!.put(
                    System.currentTimeMillis() + tokenResponse.expires_in * 1000L,
                    "google_token_expired"
                )
                // Clearing the page token first makes load(false) fetch from the start instead of
                // continuing a previous listing.
                viewModel.nextPageToken = null
                viewModel.load(false)
            }
        }
    }
}
