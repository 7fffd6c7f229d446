/*
 * Runs the Google Photos screen against apis, which serves a temp folder holding two images, a
 * video and an MP3. The expected list keeps the images and the video and leaves out song.mp3.
 * start() clears the FavoritesStore singleton and points the app at apis with an account set, so
 * answerSignIn() signs in; stop() clears both properties. The second test seeds a token whose
 * expiry has passed and checks that the app asks /token for a new one instead of reusing the stale
 * one.
 */
package solmenia.app.tvremote.ui.fragment.googlephotos

import androidx.test.core.app.ActivityScenario
import app.support.FavoritesStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import standin.GoogleApis
import standin.TinyPng
import standin.answerSignIn
import standin.awaitMain
import standin.openFromMenu
import java.nio.file.Files

/**
 * Google Photos, opened from the main screen's menu, against the stand-in Google APIs: the sign-in's code is
 * exchanged for a token, with which the library's photos and videos are listed.
 */
@RunWith(RobolectricTestRunner::class)
class GooglePhotosFragmentTest {
    private val files = Files.createTempDirectory("photos")
    private val apis = GoogleApis(files, emptyList(), 0)

    @Before
    fun start() {
        // Files both in the 2024 folder and at the root end up in the listing, in the order
        // beach.png, waves.mp4, sunset.jpg.
        Files.createDirectories(files.resolve("2024"))
        Files.write(files.resolve("2024/beach.png"), TinyPng.solid(16, 0x3366cc))
        Files.write(files.resolve("2024/waves.mp4"), ByteArray(100))
        Files.write(files.resolve("sunset.jpg"), TinyPng.solid(16, 0xcc6633))
        Files.write(files.resolve("song.mp3"), ByteArray(100))
        apis.start()
        // A store of this test's application (the singleton may hold an earlier test's).
        FavoritesStore.instance = null
        System.setProperty("tvremote.google_api_root", apis.baseUrl())
        // Set before any launch, so answerSignIn() in each test finds an account.
        System.setProperty("tvremote.google_account", "viewer@example.com")
    }

    @After
    fun stop() {
        System.clearProperty("tvremote.google_api_root")
        System.clearProperty("tvremote.google_account")
        apis.stop()
    }

    @Test
    fun signsInAndListsTheLibrary() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val photos = activity.openFromMenu<GooglePhotosFragment>(R.id.googlePhotosFragment)
                activity.answerSignIn()
                // photoList stays null until the token exchange and the listing have both
                // finished.
                awaitMain { photos.viewModel.photoList.value != null }
                assertEquals(listOf("beach.png", "waves.mp4", "sunset.jpg"), photos.viewModel.photoList.value!!.map { it.filename })
                // The adapter count checks that the list reached the screen, not only the view
                // model.
                assertEquals(3, photos.googlePhotosAdapter.itemCount)
                // A request to /token shows that the sign-in code was exchanged for a token.
                assertTrue(apis.received().any { it.path == "/token" })
            }
        }
    }

    @Test
    fun aStoredTokenPastItsExpiryIsExchangedAgain() {
        // As left by a sign-in before a restart of the device: its expiry passed a minute ago.
        FavoritesStore.getInstance().put("stale", "google_access_token")
        // Epoch milliseconds 60000 before now, so any comparison with the current time finds the
        // token expired.
        FavoritesStore.getInstance().put(System.currentTimeMillis() - 60000, "google_token_expired")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val photos = activity.openFromMenu<GooglePhotosFragment>(R.id.googlePhotosFragment)
                activity.answerSignIn()
                awaitMain { photos.viewModel.photoList.value != null }
                assertTrue(apis.received().any { it.path == "/token" })
                // The stale token must have been replaced by the one that /token returned.
                assertTrue(FavoritesStore.getInstance().get(String::class.java, "google_access_token") != "stale")
            }
        }
    }
}
