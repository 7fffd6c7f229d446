/*
 * Builds an artist from the current row of a MediaStore artists query. The row must carry _ID and
 * ARTIST, and a null name stays null.
 */
package solmenia.app.tvremote.model

import android.database.Cursor
import android.provider.MediaStore

data class Artist(val id: Long, val name: String?) {
    companion object {
        fun fromCursor(cursor: Cursor): Artist {
            return Artist(
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST))
            )
        }
    }
}
