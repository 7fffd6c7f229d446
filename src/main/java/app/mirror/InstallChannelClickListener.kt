package app.mirror

import android.content.DialogInterface
import app.remote.control.RemoteController
import solmenia.app.tvremote.ui.fragment.mirror.ScreenMirrorFragment

/**
 * The buttons of the alert that follows a request to install the Roku mirroring channel: kind 0 (the action,
 * once the channel is added on the TV) reloads the TV's channel list, so the next mirror start finds the
 * channel; kind 1 (cancel) only closes the alert.
 */
class InstallChannelClickListener(private val fragment: ScreenMirrorFragment, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 0) RemoteController.loadChannels(true) {}
    }
}
