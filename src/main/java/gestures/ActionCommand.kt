package gestures

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch pad gestures: while a finger moves, each stretch longer than the swipe distance along its
 * main axis is one swipe (so a long drag sends several); a touch that ends without a swipe is a
 * tap (enter). active starts true on each new touch; subclasses clear it to stop further swipes
 * of the same gesture.
 */
abstract class ActionCommand : View.OnTouchListener {
    var active = true
    private var startX = 0f
    private var startY = 0f
    private var swiped = false

    abstract fun onSwipeUp()
    abstract fun onSwipeDown()
    abstract fun onSwipeLeft()
    abstract fun onSwipeRight()
    abstract fun onSwipeEnter()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val distance = SWIPE_DISTANCE_DP * view.resources.displayMetrics.density
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                active = true
                swiped = false
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - startX
                val dy = event.y - startY
                if (abs(dx) >= distance || abs(dy) >= distance) {
                    swiped = true
                    startX = event.x
                    startY = event.y
                    if (abs(dx) > abs(dy)) {
                        if (dx > 0) onSwipeRight() else onSwipeLeft()
                    } else {
                        if (dy > 0) onSwipeDown() else onSwipeUp()
                    }
                }
            }
            MotionEvent.ACTION_UP -> if (!swiped) onSwipeEnter()
        }
        return true
    }

    companion object {
        const val SWIPE_DISTANCE_DP = 48f
    }
}
