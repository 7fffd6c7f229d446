package app.remote.control

import android.content.Intent
import app.support.FavoritesStore
import app.tvremote.drive.DriveViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.application.RemoteApplication

/**
 * The Google Drive sign-out's success step (CaptureLambda case 8, which the Drive screen's log-out hands to the
 * sign-in client through ListenerDispatcher 13): the stored Google tokens are cleared and the Drive state reset; and the
 * Drive set-up of an account that brings no server auth code when none is stored either.
 */
@RunWith(RobolectricTestRunner::class)
class DriveSignOutTest {
    @Test
    fun signOutClearsTheTokensAndTheDriveState() {
        val store = FavoritesStore.getInstance()
        store.put("code", "google_server_auth_code")
        store.put("token", "google_access_token")
        store.put(123L, "google_token_expired")
        val viewModel = DriveViewModel()
        viewModel.signedIn.value = true
        viewModel.loading.value = true
        viewModel.folderIds.add("root")
        viewModel.folderNames.add("Google Drive")

        CaptureLambda(viewModel, 8).invoke(null)

        assertEquals("", store.get(String::class.java, "google_server_auth_code"))
        assertEquals("", store.get(String::class.java, "google_access_token"))
        assertEquals(0L, store.get(Long::class.java, "google_token_expired"))
        assertEquals(false, viewModel.signedIn.value)
        assertEquals(false, viewModel.loading.value)
        assertTrue(viewModel.files.value!!.isEmpty())
        assertTrue(viewModel.folderIds.isEmpty() && viewModel.folderNames.isEmpty())
    }

    @Test
    fun anAccountWithNoAuthCodeAndNoneStoredStillSetsUpDrive() {
        FavoritesStore.getInstance().put(null, "google_server_auth_code")
        // Signed in without a client id, the account has no server auth code.
        val account = GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra("google_sign_in.account", "viewer@example.com")
            .putExtra("google_sign_in.scopes", arrayOf<String>())).result
        val viewModel = DriveViewModel()

        viewModel.setupDriveService(RemoteApplication.instance, account)

        assertEquals(true, viewModel.signedIn.value)
        assertEquals(listOf("root"), viewModel.folderIds)
    }
}
