package app.ui.util

import app.ui.widget.ViewHost

object ViewUtils {
  fun getDimenPixels(view: ViewHost, dimenId: Int): Int =
    with(view.context) {
      resources.getDimensionPixelSize(dimenId)
    }
}
