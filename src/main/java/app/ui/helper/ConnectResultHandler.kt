/*
 * Routes a two-argument callback by mode. Modes 0 and 1 read first as the success flag and second
 * as an optional error, and pass UI work to the activity's main thread as Runnables; other modes
 * add a playlist. Mode 1 chooses between an alert, an Android TV retry and onDeviceConnected. The
 * playlist path checks the url, then updates the view model, Realm and the adapter in that order.
 * invoke returns Unit in every mode.
 */
package app.ui.helper

import ads.AdManager
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import android.content.Context
import android.os.Bundle
import android.webkit.URLUtil
import android.widget.Toast
import holders.ViewIdTable
import com.connectsdk.device.ConnectableDevice
import connection.ConnectionState
import devicetype.DeviceTypeUtils as DeviceNames
import solmenia.app.tvremote.model.IPTVPlaylist
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.fragment.iptv.IPTVFragment
import io.realm.Realm
import util.StringHelper

// Modes 0 and 1 receive a device connection result, other modes a new IPTV playlist's name and url.
class ConnectResultHandler(val mode: Int, val target: Any?, val extra: Any?) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (mode) {
            0 -> {
                val activity = target as ListDeviceActivity
                val device = extra as ConnectableDevice
                val success = first as Boolean
                val throwable = second as Throwable?
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(ConnectResultRunnable(activity, success, device, throwable))
                }
            }

            1 -> {
                val activity = target as ListDeviceActivity
                val device = extra as ConnectableDevice
                val success = first as Boolean
                val throwable = second as Throwable?
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Action 2 dismisses and clears the progress dialog. It is queued before any
                    // alert below, so the dialog is gone by the time the alert appears.
                    activity.runOnUiThread(ListDeviceRunnable(activity, 2))
                    // Set before the error is examined, so a Sony failure that falls back to
                    // Android TV leaves it false here.
                    ConnectionState.isConnected = success
                    if (throwable != null && DeviceNames.isSony(device)) {
                        // An exact message of "1001" gets the Sony failure alert (action 3). Other
                        // Sony errors try Android TV when the device supports it, and otherwise
                        // show the renderer guide (action 4).
                        if (throwable.message == "1001") {
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                activity.runOnUiThread(ListDeviceRunnable(activity, 3))
                            }
                        } else if (DeviceNames.supportsAndroidTv(device)) {
                            // Called directly on the invoking thread, not posted with
                            // runOnUiThread.
                            activity.connectAndroidTv(device)
                            val bundle = Bundle()
                            val eventName = StringHelper.truncate(40, 29, 0, "zz_use_androidtv_instead_sony", "substring(...)")
                            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
                        } else {
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                activity.runOnUiThread(ListDeviceRunnable(activity, 4))
                            }
                            val bundle = Bundle()
                            val eventName = StringHelper.truncate(40, 32, 0, "zz_sony_show_guide_enable_render", "substring(...)")
                            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
                        }
                    } else if (success || !DeviceNames.isSony(device)) {
                        activity.onDeviceConnected(device)
                    }
                }
            }

            else -> {
                val fragment = target as IPTVFragment
                val context = extra as Context
                val name = first as String
                val url = second as String
                if (URLUtil.isValidUrl(url)) {
                    val viewModel = fragment.viewModel
                    val playlistName: String? = if (name.length == 0) null else name
                    val playlist = IPTVPlaylist()
                    playlist.name = playlistName
                    playlist.url = url
                    viewModel.playlists.add(playlist)
                    // use closes the Realm instance when the block ends. The lists keep the
                    // unmanaged playlist, because the managed copy that copyToRealm returns is not
                    // stored.
                    Realm.getDefaultInstance().use { realm ->
                        realm.beginTransaction()
                        realm.copyToRealm(playlist)
                        realm.commitTransaction()
                    }
                    val iptvAdapter: DeviceAdapter2 = fragment.iptvAdapter
                    val items = iptvAdapter.items
                    items.add(playlist)
                    // The new row is the last one: with three items before the add, size becomes 4
                    // and position 3 is announced.
                    iptvAdapter.notifyItemInserted(items.size - 1)
                    val bundle = Bundle()
                    val eventName = StringHelper.truncate(40, 22, 0, "zz_iptv_online_add_new", "substring(...)")
                    RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, bundle)
                    val adManager = AdManager.instance
                    // The interstitial is skipped when there is no AdManager instance; the
                    // playlist is already saved either way.
                    if (adManager != null) {
                        val activity = fragment.requireActivity()
                        adManager.showInterstitial(activity, true, ViewIdTable(fragment, 24, name, url))
                    }
                } else {
                    Toast.makeText(context, fragment.getString(R.string.invalid_playlist_url), Toast.LENGTH_LONG).show()
                }
            }
        }
        return Unit
    }
}
