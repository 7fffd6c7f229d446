package actions

import android.view.View
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

/**
 * Re-sizes one remote layout's pads when its controls container changes size. The resize runs
 * after the layout pass, once the container's measured size is final. Index: 0 extended, 1 touch,
 * 2 full, 3 compact, 4 classic, 5 simple, 6 standard.
 */
class LayoutChangeHandler(private val fragment: RemoteFragment, private val index: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return
        v.post {
            if (fragment.view == null) return@post
            when (index) {
                0 -> fragment.resizeExtendedRemote()
                1 -> fragment.resizeTouchRemote()
                2 -> fragment.resizeFullRemote()
                3 -> fragment.resizeCompactRemote()
                4 -> fragment.resizeRemotePanel()
                5 -> fragment.resizeSimpleRemote()
                else -> fragment.resizeStandardRemote()
            }
        }
    }
}
