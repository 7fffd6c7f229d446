/*
 * Registers ImageTable as the provider for the MediaStore authority, then checks the folders
 * GalleryViewModel lists and the items AllMediaViewModel lists for one folder. The table is four
 * fixed rows over real temp files, plus one path that does not exist on disk. Both view models
 * load asynchronously, so each query is followed by awaitMain on its LiveData.
 */
package gallery

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.awaitMain
import java.io.File

/** Local photos: the folders and their files come from MediaStore (here a stand-in provider) via MediaLister. */
@RunWith(RobolectricTestRunner::class)
class AllMediaViewModelTest {

    /** The media provider's image table: two folders, rows in date order; one file is gone from disk. */
    class ImageTable : ContentProvider() {
        override fun onCreate() = true

        /**
         * sortOrder is ignored, so the rows always come back in the order listed. The expected
         * results, newest first, are this order reversed: b1 yields files[2] before files[0].
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            // When selectionArgs is given, only its first value is compared, against the bucket
            // id. With null args all four rows are returned.
            val rows = listOf(
                arrayOf("b1", "Camera", "/gone/d.jpg", "d.jpg"),
                arrayOf("b1", "Camera", files[0].path, "a.jpg"),
                arrayOf("b2", "Screenshots", files[1].path, "b.jpg"),
                arrayOf("b1", "Camera", files[2].path, "c.jpg")
            ).filter { selectionArgs == null || it[0] == selectionArgs[0] }
            // Without a projection, the cursor has only the BUCKET_ID column.
            val columns = projection ?: arrayOf(MediaStore.Images.ImageColumns.BUCKET_ID)
            val cursor = MatrixCursor(columns)
            for (row in rows) {
                cursor.addRow(columns.map { column ->
                    when (column) {
                        MediaStore.Images.ImageColumns.BUCKET_ID -> row[0]
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME -> row[1]
                        // Any column not matched here gets the row's display name, row[3].
                        MediaStore.MediaColumns.DATA -> row[2]
                        else -> row[3]
                    }
                })
            }
            return cursor
        }

        /**
         * The table is read-only: writes change nothing and report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    companion object {
        /**
         * The files are created once per class load and shared by every query. They are deleted
         * when the JVM exits.
         */
        val files = (1..3).map { File.createTempFile("photo$it", ".jpg").apply { deleteOnExit() } }
    }

    @Test
    fun foldersAndTheirPhotos() {
        // The provider must be registered before the first query, or MediaStore has nothing to
        // answer it.
        Robolectric.setupContentProvider(ImageTable::class.java, MediaStore.AUTHORITY)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()

        val folders = GalleryViewModel(true)
        folders.query(context)
        awaitMain { folders.buckets.value != null }
        // Newest first; each folder's cover is its newest file, its count all its rows.
        assertEquals(listOf("b1", "b2"), folders.buckets.value!!.map { it.id })
        assertEquals(files[2].path, folders.buckets.value!![0].coverImagePath)
        // b1 has three rows including /gone/d.jpg, so the count is 3, while the item list below
        // has only two entries.
        assertEquals(3, folders.buckets.value!![0].mediaCount)

        val camera = AllMediaViewModel("b1", true)
        camera.query(context)
        awaitMain { camera.mediaItems.value != null }
        // The file that is no longer on disk is left out.
        assertEquals(listOf(files[2].path, files[0].path), camera.mediaItems.value!!.map { it.path })
        assertEquals(true, camera.mediaItems.value!![0].isPhoto)
    }
}
