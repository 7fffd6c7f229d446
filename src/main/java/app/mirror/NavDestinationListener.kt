/*
 * Runs on every navigation change in MainActivity. It clears the loading flag, retitles the action
 * bar, sets the footer's visibility and may show an interstitial ad. Last, it posts
 * MainActivityRunnable action 5 to rebuild the options menu 300 ms later. The channels screen is
 * the only destination that turns loading back on.
 */
package app.mirror

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import ads.AdManager
import app.support.RemoteConfigManager
import app.cast.listeners.CastManager
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.util.combiningDiacriticalMarksRegex

// Updates the title and footer visibility when the navigation destination changes.
class NavDestinationListener(@JvmField val activity: MainActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, navDestination: NavDestination, arguments: Bundle?) {
        val mediaItems = MainActivity.mediaItems
        val a = activity
        a.viewModel.showLoading.value = false
        val id2 = navDestination.id
        val id = R.id.iptvChannelsFragment
        if (id2 == id) {
            if (arguments != null) {
                // Bundle.getString returns the channels_title text only when "title" is missing or
                // mapped to null.
                val title = arguments.getString(
                    "title", a.getString(R.string.channels_title)
                )
                a.setActionBarTitle(title)
            } else if (CastManager.isConnected()) {
                if (CastManager.connectedDevice!!.friendlyName != null) {
                    val title3 = CastManager.connectedDevice!!.friendlyName
                    a.setActionBarTitle(title3)
                }
            }
            a.viewModel.showLoading.value = true
        } else if (CastManager.isConnected()) {
            if (CastManager.connectedDevice!!.friendlyName != null) {
                val title3 = CastManager.connectedDevice!!.friendlyName
                a.setActionBarTitle(title3)
            }
        }
        val b = intArrayOf(R.id.navigation_file, R.id.navigation_search)
            .contains(navDestination.id)
        if (!b) {
            if (navDestination.id == R.id.navigation_stream) {
                val pattern = combiningDiacriticalMarksRegex
                val displayMetrics = DisplayMetrics()
                a.windowManager.defaultDisplay.getMetrics(displayMetrics)
                // The comparison is strict: a 1080×2400 screen shows the footer, while one exactly
                // 1920 pixels tall hides it.
                a.binding.footerView.visibility = if (displayMetrics.heightPixels > 1920) View.VISIBLE else View.GONE
            } else {
                a.binding.footerView.visibility = View.VISIBLE
            }
        } else {
            val visibility = a.binding.footerView
            // The !! throws if the remote config manager has not been created yet. File and search
            // show the footer unless hideFooter is set.
            val c = RemoteConfigManager.instance!!
            visibility.visibility = if (!c.hideFooter) View.VISIBLE else View.GONE
        }
        when (navDestination.id) {
            R.id.navigation_file, R.id.navigation_search, R.id.navigation_stream, R.id.navigation_touch -> {
                // File, search, stream and touch each try to show an interstitial; with no
                // AdManager instance nothing shows.
                AdManager.instance?.showInterstitial(a, null)
            }
            else -> kotlin.Unit
        }
        Handler(Looper.getMainLooper()).postDelayed(
            MainActivityRunnable(a, 5),
            300
        )
    }
}
