package actions

import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

/**
 * Posted by restoreSegmentSelection: once the stored mode has been put on the selectors, user
 * changes of the mode selectors count again (kind 0).
 */
class RemoteTask(private val fragment: RemoteFragment, private val kind: Int) : Runnable {
    override fun run() {
        fragment.autoSelect = true
    }
}
