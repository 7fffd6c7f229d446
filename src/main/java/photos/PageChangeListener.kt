package photos

import androidx.viewpager2.widget.ViewPager2
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity

/**
 * Kind 0: the slideshow's page changed, so the new photo is cast.
 */
class PageChangeListener(private val activity: SlidePhotoActivity, private val kind: Int) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (kind) {
            else -> activity.viewModel.show(position)
        }
    }
}
