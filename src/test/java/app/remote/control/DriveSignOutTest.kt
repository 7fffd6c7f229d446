package app.remote.control

import app.support.FavoritesStore
import app.tvremote.drive.DriveViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Google Drive sign-out's success step (CaptureLambda case 8, which the Drive screen's log-out hands to the
 * sign-in client through ListenerDispatcher 13): the stored Google tokens are cleared and the Drive state reset.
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
}
