package app.mirror

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import solmenia.app.tvremote.ui.fragment.mirror.ScreenMirrorFragment

/**
 * The buttons of the alert that follows a request to install the Roku mirroring channel: kind 0 (the action)
 * starts mirroring on the TV, kind 1 (cancel) only closes the alert.
 */
class InstallChannelClickListener(private val fragment: ScreenMirrorFragment, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 0) fragment.lifecycleScope.launch { fragment.startDirectMirroring() }
    }
}
