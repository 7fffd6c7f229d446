/*
 * Builds a song from the current row of a MediaStore audio query. It is cast as an audio item with
 * no thumbnail, and its title serves as the name.
 */
package solmenia.app.tvremote.model

import android.database.Cursor
import android.provider.MediaStore
import app.media.MediaType

/**
 * A song from the MediaStore audio table; it casts as an audio item.
 */
class Song(val id: Long, val title: String, val artist: String?, val albumId: Long, path: String) :
    MediaItem(title, path, null, MediaType.AUDIO) {

    override fun equals(other: Any?): Boolean =
        other is Song && other.id == id && other.title == title && other.artist == artist &&
            other.albumId == albumId && other.path == path

    /**
     * Songs that are equal share an id, so hashing on the id alone agrees with equals.
     */
    override fun hashCode(): Int = id.hashCode()

    companion object {
        // A null title or DATA path becomes an empty string, because both must be non-null; a null
        // artist stays null, and a column missing from the projection throws.
        fun fromCursor(cursor: Cursor): Song {
            return Song(
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) ?: "",
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)) ?: ""
            )
        }
    }
}
