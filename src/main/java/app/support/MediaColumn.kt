/*
 * Turns a column number from 0 to 7 into a MediaStore audio column name; the object is itself a
 * no-argument function that returns that name.
 */
package app.support

import android.provider.MediaStore

/**
 * Supplies the name of one MediaStore audio column, by number, for the loaders' projections.
 */
class MediaColumn(private val index: Int) : () -> String {

    override fun invoke(): String {
        // Any other index, negative ones too, falls through to ARTIST_ID: MediaColumn(8)() and
        // MediaColumn(-1)() both return it.
        return when (index) {
            0 -> MediaStore.Audio.AudioColumns._ID
            1 -> MediaStore.Audio.AudioColumns.DURATION
            2 -> MediaStore.Audio.AudioColumns.TRACK
            3 -> MediaStore.Audio.AudioColumns.ARTIST
            4 -> MediaStore.Audio.AudioColumns.ALBUM
            5 -> MediaStore.Audio.AudioColumns.TITLE
            6 -> MediaStore.Audio.AudioColumns.DATA
            7 -> MediaStore.Audio.AudioColumns.ALBUM_ID
            else -> MediaStore.Audio.AudioColumns.ARTIST_ID
        }
    }
}
