package photos

import android.view.MotionEvent
import android.view.View
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity

/**
 * A tap on the slideshow shows or hides its controls.
 */
class TouchListener : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            (v.context as? SlidePhotoActivity)?.viewModel?.toggleControls()
            v.performClick()
        }
        return true
    }
}
