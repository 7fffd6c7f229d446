package dimens

import androidx.fragment.app.Fragment

object FragmentDimens {
    /**
     * Converts dp to pixels on the fragment's display (densityDpi / 160 pixels per dp). message is
     * the error given when the fragment has no context.
     */
    fun dpToPx(fragment: Fragment, message: String, dp: Float): Float {
        val context = checkNotNull(fragment.context) { message }
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / 160f)
    }
}
