package systembar

import android.animation.ValueAnimator
import android.app.Activity

/** Colours the system bars of a screen. */
@Suppress("DEPRECATION")
object SystemBarUtils {
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /** Goes over from the current status bar colour to the given one. */
    fun setAnimatedStatusBarColor(activity: Activity, color: Int) {
        val animator = ValueAnimator.ofArgb(activity.window.statusBarColor, color)
        animator.addUpdateListener { activity.window.statusBarColor = it.animatedValue as Int }
        animator.start()
    }

    fun setNavigationBarColor(activity: Activity, color: Int) {
        activity.window.navigationBarColor = color
    }
}
