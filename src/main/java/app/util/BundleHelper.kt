package app.util

import kotlin.math.abs

/** Touch pad movement steps. */
object BundleHelper {
    /** A move below one pixel is finger jitter and counts as none. */
    fun filterDelta(delta: Float): Float = if (abs(delta) < 1f) 0f else delta

    /** The accelerated step (a move raised to a power) as the pointer step sent to the TV. */
    fun powerScale(value: Double): Float = value.toFloat()
}
