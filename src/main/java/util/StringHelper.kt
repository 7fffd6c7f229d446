package util

import kotlin.math.min

/** Cuts event names before logEvent. */
object StringHelper {
    /** s.substring(start, min(max, length)); the last argument (the call's label) is not read. */
    @JvmStatic
    fun truncate(max: Int, length: Int, start: Int, s: String, label: String): String =
        s.substring(start, min(max, length))
}
