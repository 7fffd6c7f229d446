package photos

import android.view.View
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity

/**
 * The slideshow buttons: 0 the previous photo, 1 the next photo, 2 closes the slideshow.
 */
class ControlClickListener(private val activity: SlidePhotoActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val pager = activity.binding.viewPager
        when (kind) {
            0 -> if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
            1 -> if (pager.currentItem < (pager.adapter?.itemCount ?: 0) - 1) pager.currentItem = pager.currentItem + 1
            else -> activity.finish()
        }
    }
}
