package solmenia.app.tvremote.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton
import keys.KeyEventType

/**
 * Input goes through setOnButtonTouchListener, not click listeners: KEY_DOWN on press and on each
 * hold repeat, KEY_UP on release.
 */
@SuppressLint("ClickableViewAccessibility")
class ButtonTouch(context: Context, attrs: AttributeSet): AppCompatButton(context, attrs) {

    companion object {
        const val INITIAL_VALUE = 0
    }

    private val handler = Handler(Looper.getMainLooper())

    private var touchCallback: Runnable? = null
    var isPressing = false
    private var lastTouchTime: Long = INITIAL_VALUE.toLong()
    var onKeyEvent: ((KeyEventType) -> Unit)? = null
    private val holdDelay = 300L

    init {
        alpha = 1F

        // Fires once on press, then repeats every holdDelay while the button is held
        setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchTime = SystemClock.elapsedRealtime()
                    isPressing = true
                    view.isPressed = true
                    // A disabled button still shows pressed but fires nothing and schedules no
                    // repeat.
                    if (view.isEnabled) {
                        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                        onKeyEvent?.invoke(KeyEventType.KEY_DOWN)
                        // The runnable reposts itself. If held for 1000 ms, the listener fires at
                        // 0, 300, 600 and 900 ms. Checking isPressing stops a run that was already
                        // dequeued when release came.
                        touchCallback = Runnable {
                            if (isPressing) {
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
                    // removeCallbacks drops the queued repeat. Resetting isPressing covers a run that
                    // is already executing.
                    isPressing = false
                    view.isPressed = false
                    touchCallback?.let {
                        handler.removeCallbacks(it)
                    }
                    if (view.isEnabled) {
                        onKeyEvent?.invoke(KeyEventType.KEY_UP)
                    }
                }
            }
            // Every event is consumed, so ordinary click and long-click handlers never fire.
            true
        }
    }

    fun setOnButtonTouchListener(listener: (KeyEventType) -> Unit) {
        onKeyEvent = listener
    }
}
