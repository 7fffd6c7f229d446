package gallery

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import pager.BasePagerAdapter
import solmenia.app.tvremote.ui.fragment.gallery.AllMediaFragment

/**
 * The two tabs of the photos (isPhoto) or videos screen: every file, and the folders.
 */
class MediaPagerAdapter(private val isPhoto: Boolean, fragment: Fragment) : BasePagerAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val page = if (position == 0) AllMediaFragment() else AllMediaOwner()
        page.arguments = bundleOf("is_photo" to isPhoto, "bucket_id" to "")
        return page
    }
}
