package solmenia.app.tvremote.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageButton
import keys.KeyEventType

/**
 * Input goes through setOnImageButtonTouchListener, never on press. It fires either from hold
 * repeats or once on release.
 */
@SuppressLint("ClickableViewAccessibility")
class ImageButtonTouch(context: Context, attrs: AttributeSet) : AppCompatImageButton(context, attrs) {

    companion object {
        const val INITIAL_VALUE = 0
    }

    private val handler = Handler(Looper.getMainLooper())

    private var touchCallback: Runnable? = null
    var isPressing = false
    var isRepeating = false
    private var lastTouchTime: Long = INITIAL_VALUE.toLong()
    var onKeyEvent: ((KeyEventType) -> Unit)? = null
    private val holdDelay = 300L

    init {
        alpha = 1F

        // Repeats KEY_DOWN every holdDelay while held and ends a hold with KEY_UP; a short tap
        // fires KEY_PRESS once on release
        setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isPressing = true
                    // isRepeating records whether a hold repeat has fired during this gesture, so it
                    // is cleared on each new press.
                    isRepeating = false
                    view.isPressed = true
                    if (view.isEnabled) {
                        // Haptic feedback comes on press even though a short tap only fires on
                        // release.
                        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                        touchCallback = Runnable {
                            if (isPressing) {
                                // Once a repeat has fired, release adds no extra call. For
                                // example, a 700 ms hold fires at 300 and 600 ms only, while a 200
                                // ms tap fires once on release.
                                isRepeating = true
                                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                onKeyEvent?.invoke(KeyEventType.KEY_DOWN)
                                touchCallback?.let {
                                    handler.postDelayed(it, holdDelay)
                                }
                            }
                        }
                        touchCallback?.let {
                            handler.postDelayed(it, holdDelay)
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isPressing = false
                    view.isPressed = false
                    touchCallback?.let {
                        handler.removeCallbacks(it)
                    }
                    // ACTION_CANCEL fires no KEY_PRESS, so a tap taken over by a parent, such as a
                    // scroll, triggers nothing.
                    if (!isRepeating && event.action == MotionEvent.ACTION_UP && view.isEnabled) {
                        lastTouchTime = SystemClock.elapsedRealtime()
                        onKeyEvent?.invoke(KeyEventType.KEY_PRESS)
                    } else if (isRepeating) {
                        // A hold that repeated ends with the key's release.
                        onKeyEvent?.invoke(KeyEventType.KEY_UP)
                    }
                }
            }
            // Every event is consumed, so ordinary click and long-click handlers never fire.
            true
        }
    }

    fun setOnImageButtonTouchListener(listener: (KeyEventType) -> Unit) {
        onKeyEvent = listener
    }
}
