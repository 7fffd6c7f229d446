package app.timers

import app.tvremote.webos.RemoteCommands
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment
import java.util.TimerTask

/**
 * Repeats the scroll of a two-finger drag on the touch pad (kind 2) while the fingers stay down:
 * each run scrolls the TV by the drag's distance from where it started.
 */
class ScrollTask(private val fragment: RemoteFragment, private val kind: Int) : TimerTask() {
    override fun run() {
        RemoteCommands.sendMouseScroll(fragment.scrollDeltaX.toDouble(), fragment.scrollDeltaY.toDouble())
    }
}
