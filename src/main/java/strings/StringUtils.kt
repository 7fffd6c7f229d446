package strings

import android.util.Log

/**
 * Notes text the user submitted (kind 1: the remote keyboard's field, sent on Enter). The tree
 * shows no other use of it, so it is only written to the log.
 */
object StringUtils {
    @JvmStatic
    fun recordInput(kind: Int, text: String) {
        Log.d("StringUtils", "input $kind: $text")
    }
}
