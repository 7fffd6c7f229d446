package holders

import ads.AdListener
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity

/**
 * Told how the interstitial shown after a new IPTV playlist is added (kind 24) ended: when it closes, the
 * playlist's channels open, as a tap on the playlist does; when the upgrade screen is offered instead, the main
 * screen shows it.
 */
class ViewIdTable(
    @JvmField val fragment: Fragment,
    @JvmField val kind: Int,
    @JvmField val name: String,
    @JvmField val url: String
) : AdListener {

    override fun onAdClosed() {
        NavHostFragment.findNavController(fragment).navigate(R.id.action_iptv_to_channels, bundleOf("title" to name, "url" to url), null)
    }

    override fun onUpgradeRequested() {
        (fragment.activity as? MainActivity)?.showUpgrade()
    }
}
