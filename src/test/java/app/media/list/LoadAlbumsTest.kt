/*
 * Registers a ContentProvider under MediaStore's authority that returns fixed album and artist
 * rows. It then runs loadAlbums and loadArtists into their tab view models and checks the lists
 * and flags they publish. The album table holds a repeated row, so the expected list shows how the
 * loader orders rows and merges them.
 */
package app.media.list

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.model.Album
import solmenia.app.tvremote.model.Artist

/** Local music: the albums and artists tabs read the phone's MediaStore (here a stand-in provider). */
@RunWith(RobolectricTestRunner::class)
class LoadAlbumsTest {

    /** The media provider's album and artist tables, in key order. */
    class MediaTables : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            // Each row's values fill the projection's columns by position, so the loaders must ask
            // for exactly three album columns and two artist columns, or addRow throws.
            val cursor = MatrixCursor(projection)
            if (uri == MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI) {
                cursor.addRow(arrayOf<Any?>(1L, "Blue", "Band A"))
                cursor.addRow(arrayOf<Any?>(2L, "Red", "Band B"))
                // Id 2 is repeated, so three rows go in and two Albums come out, with Red first
                // because it is the last row.
                cursor.addRow(arrayOf<Any?>(2L, "Red", "Band B"))
            } else {
                // Any other uri, the artists table among them, gets the two artist rows.
                cursor.addRow(arrayOf<Any?>(7L, "Band A"))
                cursor.addRow(arrayOf<Any?>(8L, "Band B"))
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Test
    fun albumsAndArtistsFromMediaStore() {
        // Registered under MediaStore.AUTHORITY, so the loaders' queries on the MediaStore URIs
        // reach this provider.
        Robolectric.setupContentProvider(MediaTables::class.java, MediaStore.AUTHORITY)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()

        val albums = SongsTabViewModel()
        val artists = ArtistsTabViewModel()
        runBlocking {
            loadAlbums(albums, context)
            loadArtists(artists, context)
        }

        // Walked from the last row, one entry per id.
        assertEquals(listOf(Album(2L, "Red", "Band B"), Album(1L, "Blue", "Band A")), albums.songs.value)
        assertEquals(listOf(Artist(8L, "Band B"), Artist(7L, "Band A")), artists.artists.value)
        assertEquals(true, albums.hasItems.value)
        assertEquals(true, artists.isLoaded.value)
    }
}
