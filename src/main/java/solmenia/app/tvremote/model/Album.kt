/*
 * Builds an album from the current row of a MediaStore albums query; the row must carry the _ID,
 * ALBUM and ARTIST columns.
 */
package solmenia.app.tvremote.model

import android.database.Cursor
import android.provider.MediaStore

data class Album(val id: Long, val title: String?, val artist: String?) {
    companion object {
        fun fromCursor(cursor: Cursor): Album {
            // A missing column throws, and a null title or artist stays null.
            return Album(
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST))
            )
        }
    }
}
