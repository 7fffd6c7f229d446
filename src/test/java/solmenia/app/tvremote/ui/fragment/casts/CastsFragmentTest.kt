package solmenia.app.tvremote.ui.fragment.casts

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.binding.SettingsItemBinding2
import app.cast.listeners.CastManager
import app.remote.control.RemoteController
import com.connectsdk.discovery.DiscoveryManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.PermissionFragment
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity
import standin.RokuTv
import standin.awaitMain
import standin.connectInDeviceList
import standin.openFromCastHub
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Casting from the cast hub to the stand-in Roku that the device list found: a photo from the photos screen and a song
 * from the music screen open on the slide screen, which casts the one shown; the TV fetches it from the app's media
 * server (file names with spaces, as phones give them), and shows its name as the title. The slide screen's stop item
 * stops the TV's player.
 */
@RunWith(RobolectricTestRunner::class)
class CastsFragmentTest {
    private val tv = RokuTv("test-secret", 0, 0)
    private val folder = Files.createTempDirectory("media").toFile()
    private val photo = File(folder, "beach day.jpg").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
    private val newerPhoto = File(folder, "harbour.jpg").apply { writeBytes(ByteArray(2000) { it.toByte() }) }
    private val song = File(folder, "morning song.mp3").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
    private val screens = ArrayList<ActivityScenario<*>>()

    /** The phone's media tables: the same rows, whatever the query. */
    class MediaTables : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            val table = rows[uri] ?: emptyList()
            val columns = projection ?: table.firstOrNull()?.keys?.toTypedArray() ?: emptyArray()
            return MatrixCursor(columns).apply { table.forEach { row -> addRow(columns.map { row[it] }) } }
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    companion object {
        val rows = HashMap<Uri, List<Map<String, Any?>>>()
    }

    @Before
    fun setUp() {
        // Rows in the order they were added: the folder lists the newer photo first.
        rows[MediaStore.Images.Media.EXTERNAL_CONTENT_URI] = listOf(photo, newerPhoto).map {
            mapOf(MediaStore.Images.ImageColumns.BUCKET_ID to "b1", MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME to "Camera",
                MediaStore.MediaColumns.DATA to it.path, MediaStore.MediaColumns.DISPLAY_NAME to it.name)
        }
        rows[MediaStore.Audio.Media.EXTERNAL_CONTENT_URI] = listOf(mapOf(
            MediaStore.Audio.Media._ID to 1L, MediaStore.Audio.Media.TITLE to "Morning Song",
            MediaStore.Audio.Media.ARTIST to "Band A", MediaStore.Audio.Media.ALBUM_ID to 3L, MediaStore.MediaColumns.DATA to song.path))
        Robolectric.setupContentProvider(MediaTables::class.java, MediaStore.AUTHORITY)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(*PermissionFragment.mediaPermissions())
        // The stand-in TV runs on this machine, so the app gives it the loopback address to fetch from.
        System.setProperty("tvremote.local_ip", "127.0.0.1")
        tv.start()
    }

    @After
    fun tearDown() {
        screens.forEach { it.close() }
        CastManager.stopPlayback()
        CastManager.connectedDevice = null
        RemoteController.client = null
        DiscoveryManager.getInstance().stop()
        System.clearProperty(DiscoveryManager.ADDRESS_PROPERTY)
        System.clearProperty("tvremote.local_ip")
        tv.stop()
        folder.deleteRecursively()
    }

    /** Lets a few frames pass (layout, bindings) and returns the screen the main screen's navigation shows. */
    private fun MainActivity.screen(): Fragment {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val host = supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Connects the stand-in Roku through the device list, opens the cast hub from the bottom navigation and there the
     * screen of [row], taps the file at [position] of its first page and opens the slide screen that the tap starts.
     */
    private fun castFile(position: Int, row: (SettingsItemBinding2) -> View): SlidePhotoActivity {
        lateinit var main: MainActivity
        screens.add(ActivityScenario.launch(MainActivity::class.java).onActivity { main = it })
        main.connectInDeviceList(tv.ssdpPort())
        main.openFromCastHub<Fragment>(row)
        val page = main.screen().childFragmentManager.fragments.first()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        awaitMain { main.screen(); list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        lateinit var slides: SlidePhotoActivity
        val started = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == SlidePhotoActivity::class.java.name }
        screens.add(ActivityScenario.launch<SlidePhotoActivity>(started).onActivity { slides = it })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        awaitMain { CastManager.launchSession != null }
        return slides
    }

    @Test
    fun aPhotoPlaysOnTheTvOnceUntilTheSlideScreenStopsIt() {
        val slides = castFile(1) { it.layoutRoot }
        assertEquals(photo.name, slides.binding.toolbar.title.toString())
        val playing = tv.playing()!!
        assertEquals("photo", playing.kind)
        assertEquals("image/jpeg", playing.contentType)
        assertEquals(File(CastManager.mediaServer!!.filePath).length(), playing.bytes)

        shadowOf(slides).clickMenuItem(R.id.action_cast)
        awaitMain { tv.playing() == null }
        // Opened at its second photo, the slide screen cast it once.
        assertEquals(1, tv.played().size)
    }

    @Test
    fun aSongPlaysOnTheTv() {
        castFile(0) { it.layoutExtra }
        val playing = tv.playing()!!
        assertEquals("audio", playing.kind)
        assertEquals("audio/mpeg", playing.contentType)
        assertEquals(song.length(), playing.bytes)
    }
}
