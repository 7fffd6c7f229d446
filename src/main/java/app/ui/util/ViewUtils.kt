/*
 * Converts a dimension resource to a whole pixel size using the resources of the view's context.
 */
package app.ui.util

import android.view.View as ViewHost

object ViewUtils {
  fun getDimenPixels(view: ViewHost, dimenId: Int): Int =
    with(view.context) {
      resources.getDimensionPixelSize(dimenId)
    }
}
