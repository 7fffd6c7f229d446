/*
 * Calls the action whenever the measured width is new, skips passes where the view has zero width
 * or height, and unregisters itself once a pass repeats the last handled width.
 */
package app.ui.util

import android.view.ViewGroup
import android.view.ViewTreeObserver

class LayoutWidthListener(
  private val view: ViewGroup,
  private val action: Function1<ViewGroup, Unit>
) : ViewTreeObserver.OnGlobalLayoutListener {
  private var lastWidth: Int? = null

  override fun onGlobalLayout() {
    // For example, with widths 0, 320, 320: the first pass is skipped, the second records 320 and
    // runs the action, and the third removes the listener.
    if (lastWidth?.let { it == view.measuredWidth } == true) {
      view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    } else {
      if (isInside) {
        if (hasChanged()) {
          takeChanged()
          action(view)
        }
      }
    }
  }

  private fun takeChanged() = view.measuredWidth.also { lastWidth = it }

  private val isInside: Boolean
    get() = view.measuredWidth > 0 && view.measuredHeight > 0

  private fun hasChanged() = isFrom(view.measuredWidth)

  private fun isFrom(value: Int): Boolean =
    lastWidth?.let { it == value } != true
}
