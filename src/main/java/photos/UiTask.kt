package photos

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity

/**
 * Kind 1: the slideshow takes the whole screen; the system bars come back with a swipe.
 */
class UiTask(private val activity: SlidePhotoActivity, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            else -> {
                val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsetsCompat.Type.systemBars())
            }
        }
    }
}
