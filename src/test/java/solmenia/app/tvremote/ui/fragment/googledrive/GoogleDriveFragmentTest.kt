/*
 * Runs the Google Drive screen end to end with the Roku connected. start() fills a temp folder
 * with a Holiday folder holding a PNG, a text file and an MP3, starts apis and the Roku, and
 * points the app at both through system properties. stop() stops playback, clears the cast and
 * remote singletons, resets discovery and clears every property a test may have set. The
 * signing-in test sets the account property before launch so answerSignIn() finds one; the other
 * test leaves it unset to reach the signed-out path.
 */
package solmenia.app.tvremote.ui.fragment.googledrive

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.cast.listeners.CastManager
import app.remote.control.RemoteController
import app.media.MediaType
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import standin.GoogleApis
import standin.RokuTv
import standin.connectInDeviceList
import standin.newDiscovery
import standin.TinyPng
import standin.answerSignIn
import standin.awaitMain
import standin.openFromCastHub
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Google Drive, opened from the cast hub's row, against the stand-in Google APIs with the stand-in Roku connected in the device list:
 * signed in, it lists the root folder, opens a folder and casts a photo from it (downloaded to the cache, served by
 * the app's media server), then signs out; with no account to sign in, it shows the sign-in button.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleDriveFragmentTest {
    private val tv = RokuTv("test-secret", 0, 0)
    /**
     * apis is built on this folder, so the files written in start() are what the Drive listing
     * returns.
     */
    private val files = Files.createTempDirectory("drive")
    private val apis = GoogleApis(files, emptyList(), 0)
    /**
     * Kept as bytes so the cached download can be compared with it byte for byte.
     */
    private val photo = TinyPng.solid(16, 0x3366cc)

    @Before
    fun start() {
        Files.createDirectories(files.resolve("Holiday"))
        Files.write(files.resolve("Holiday/beach.png"), photo)
        // notes.txt is not media; the expected root listing leaves it out, so the test also checks
        // that non-media files are dropped.
        Files.write(files.resolve("notes.txt"), "not media".toByteArray())
        Files.write(files.resolve("song.mp3"), ByteArray(2000) { it.toByte() })
        apis.start()
        tv.start()
        // The app's Drive requests go to apis at this address; the second test relies on it when
        // it checks that apis got no requests.
        System.setProperty("tvremote.google_api_root", apis.baseUrl())
        // The Roku runs on this machine, so the media server's address it fetches from must be
        // loopback.
        System.setProperty("tvremote.local_ip", "127.0.0.1")
    }

    @After
    fun stop() {
        // Ends the cast and clears shared state, so the next test does not start with a connected
        // device or session.
        CastManager.stopPlayback()
        CastManager.currentItem = null
        CastManager.connectedDevice = null
        RemoteController.client = null
        newDiscovery()
        System.clearProperty("tvremote.local_ip")
        System.clearProperty("tvremote.google_api_root")
        // Cleared here even though only one test sets it, so no account carries over to the next
        // test.
        System.clearProperty("tvremote.google_account")
        apis.stop()
        tv.stop()
    }

    /**
     * Null until the view model has loaded a listing, so a comparison with a list stays false
     * until then.
     */
    private fun GoogleDriveFragment.names() = viewModel.files.value?.map { it.name }

    private fun RecyclerView.tap(position: Int) {
        // A RecyclerView has holders only after layout and binding, so the click waits until the
        // row exists.
        awaitMain { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun signsInListsAFolderCastsAPhotoAndSignsOut() {
        // Set before launch, so answerSignIn() finds an account and the screen signs in.
        System.setProperty("tvremote.google_account", "viewer@example.com")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.connectInDeviceList(tv.ssdpPort())
                val drive = activity.openFromCastHub<GoogleDriveFragment> { it.layoutAction }
                activity.answerSignIn()
                // The root folder loads 200 ms after the sign-in.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                awaitMain { drive.names() == listOf("Holiday", "song.mp3") }
                assertEquals(View.GONE, drive.binding.signInButton.visibility)

                // Row 0 is the Holiday folder; the tap opens it and sets the action bar title to
                // its name.
                drive.binding.recyclerView.tap(0)
                awaitMain { drive.names() == listOf("beach.png") }
                assertEquals("Holiday", activity.supportActionBar!!.title)

                // Row 0 is now beach.png; the tap casts it, and the assertions below check that it
                // was first downloaded into the cache.
                drive.binding.recyclerView.tap(0)
                awaitMain { CastManager.currentItem?.itemType == MediaType.IMAGE }
                val item = CastManager.currentItem!!
                assertTrue(item.path.startsWith(activity.cacheDir.path))
                assertArrayEquals(photo, File(item.path).readBytes())
                // The Roku fetches the file that the app's media server serves.
                awaitMain { tv.playing() != null }
                // The length of the file the media server serves must equal the bytes the Roku
                // fetched, so the whole file reached the TV.
                assertEquals(File(CastManager.mediaServer!!.filePath).length(), tv.playing()!!.bytes)

                shadowOf(activity).clickMenuItem(R.id.action_sign_out)
                awaitMain { drive.viewModel.signedIn.value == false }
                // Sign-out must also clear the account GoogleSignIn remembers, not only the view
                // model's flag.
                assertNull(GoogleSignIn.getLastSignedInAccount(activity))
                assertEquals(View.VISIBLE, drive.binding.signInButton.visibility)
            }
        }
    }

    @Test
    fun withNoAccountToSignInItShowsTheSignInButton() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.connectInDeviceList(tv.ssdpPort())
                val drive = activity.openFromCastHub<GoogleDriveFragment> { it.layoutAction }
                activity.answerSignIn()
                // Without an account, signedIn is false as soon as the sign-in is answered, with
                // no wait.
                assertEquals(false, drive.viewModel.signedIn.value)
                assertEquals(View.VISIBLE, drive.binding.signInButton.visibility)
                // No request reached apis, so without a sign-in the screen lists nothing.
                assertTrue(apis.received().isEmpty())
            }
        }
    }
}
