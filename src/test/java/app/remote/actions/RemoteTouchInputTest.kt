/*
 * Dispatches synthetic MotionEvents to ButtonTouch, ImageButtonTouch and an ActionCommand touch
 * listener and records what each reports. Advancing the main looper's clock lets held buttons
 * repeat. A ButtonTouch sends KEY_DOWN on touch and KEY_UP on release, and an ImageButtonTouch
 * turns a quick tap into one KEY_PRESS. ACTION_CANCEL, as sent when a parent takes the gesture,
 * ends both kinds with KEY_UP.
 */
package app.remote.actions

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import gestures.ActionCommand
import keys.KeyEventType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solmenia.app.tvremote.widget.ButtonTouch
import solmenia.app.tvremote.widget.ImageButtonTouch
import java.time.Duration

/** The remote's touch input: hold buttons, repeat buttons (also when a parent takes the gesture over) and the touch pad's swipes. */
@RunWith(RobolectricTestRunner::class)
class RemoteTouchInputTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val attrs = Robolectric.buildAttributeSet().build()

    private fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) {
        val now = SystemClock.uptimeMillis()
        // Both times are set to now, so any hold the buttons measure comes from idleFor advancing
        // the main looper between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun holdButtonSendsDownWhileHeldAndUpOnRelease() {
        val events = mutableListOf<KeyEventType>()
        val button = ButtonTouch(context, attrs).apply { setOnButtonTouchListener { events += it } }
        touch(button, MotionEvent.ACTION_DOWN)
        // Advancing 350 ms lets one repeated KEY_DOWN fire after the first, as the expected list
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
        touch(button, MotionEvent.ACTION_UP)
        assertEquals(listOf(KeyEventType.KEY_DOWN, KeyEventType.KEY_DOWN, KeyEventType.KEY_UP), events)
    }

    @Test
    fun repeatButtonTapIsOnePressAndHoldEndsWithUp() {
        val events = mutableListOf<KeyEventType>()
        val button = ImageButtonTouch(context, attrs).apply { setOnImageButtonTouchListener { events += it } }
        touch(button, MotionEvent.ACTION_DOWN)
        touch(button, MotionEvent.ACTION_UP)
        // A release before any delay has passed gives a single KEY_PRESS and no KEY_UP.
        assertEquals(listOf(KeyEventType.KEY_PRESS), events)
        events.clear()
        touch(button, MotionEvent.ACTION_DOWN)
        // Holding for 650 ms yields one repeat after the first KEY_DOWN, and the release then ends
        // the hold with KEY_UP instead of KEY_PRESS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650))
        touch(button, MotionEvent.ACTION_UP)
        assertEquals(listOf(KeyEventType.KEY_DOWN, KeyEventType.KEY_DOWN, KeyEventType.KEY_UP), events)
    }

    @Test
    fun aHoldThatAParentTakesOverStillEndsWithUp() {
        val events = mutableListOf<KeyEventType>()
        val hold = ButtonTouch(context, attrs).apply { setOnButtonTouchListener { events += it } }
        touch(hold, MotionEvent.ACTION_DOWN)
        touch(hold, MotionEvent.ACTION_CANCEL)
        assertEquals(listOf(KeyEventType.KEY_DOWN, KeyEventType.KEY_UP), events)
        events.clear()
        val repeat = ImageButtonTouch(context, attrs).apply { setOnImageButtonTouchListener { events += it } }
        touch(repeat, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650))
        touch(repeat, MotionEvent.ACTION_CANCEL)
        assertEquals(listOf(KeyEventType.KEY_DOWN, KeyEventType.KEY_DOWN, KeyEventType.KEY_UP), events)
    }

    @Test
    fun touchPadTurnsDragsIntoSwipesAndATapIntoEnter() {
        val swipes = mutableListOf<String>()
        val pad = object : ActionCommand() {
            override fun onSwipeUp() { swipes += "up" }
            override fun onSwipeDown() { swipes += "down" }
            override fun onSwipeLeft() { swipes += "left" }
            override fun onSwipeRight() { swipes += "right" }
            override fun onSwipeEnter() { swipes += "enter" }
        }
        val view = View(context).apply { setOnTouchListener(pad) }
        // One pixel past the swipe threshold, converted from dp to pixels; with a threshold of 50
        // dp at density 2, the step would be 101 px.
        val step = ActionCommand.SWIPE_DISTANCE_DP * context.resources.displayMetrics.density + 1
        touch(view, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(view, MotionEvent.ACTION_MOVE, 100f + step, 100f)
        // Only y changes here, by minus step, and screen y grows downward, so this move reads as
        // up.
        touch(view, MotionEvent.ACTION_MOVE, 100f + step, 100f - step)
        touch(view, MotionEvent.ACTION_UP, 100f + step, 100f - step)
        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        // A drift of 2 px and 1 px stays within the threshold, so the release counts as a tap,
        // reported through onSwipeEnter.
        touch(view, MotionEvent.ACTION_UP, 52f, 51f)
        assertEquals(listOf("right", "up", "enter"), swipes)
    }
}
