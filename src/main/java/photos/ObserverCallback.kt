package photos

import android.view.View
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity

/**
 * Slideshow observers: 0 the premium state (the menu is rebuilt), 1 the title of the shown photo,
 * 2 whether the controls show.
 */
class ObserverCallback(private val activity: SlidePhotoActivity, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> activity.invalidateOptionsMenu()
            1 -> activity.title = value as String?
            else -> {
                val visibility = if (value == true) View.VISIBLE else View.GONE
                activity.binding.toolbar.visibility = visibility
                activity.binding.backButton.visibility = visibility
                activity.binding.nextButton.visibility = visibility
                activity.binding.closeButton.visibility = visibility
            }
        }
    }
}
