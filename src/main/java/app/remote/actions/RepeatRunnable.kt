package app.remote.actions

import keys.KeyEventType
import solmenia.app.tvremote.ui.fragment.remote.RemoteFragment

/**
 * Ends a tapped media key: KeyActionHandler sends the key's KEY_DOWN for a tap and posts this
 * runnable, which sends the matching KEY_UP through the same handler index.
 */
class RepeatRunnable(private val fragment: RemoteFragment, private val index: Int) : Runnable {
    override fun run() {
        KeyActionHandler(fragment, index).invoke(KeyEventType.KEY_UP)
    }
}
