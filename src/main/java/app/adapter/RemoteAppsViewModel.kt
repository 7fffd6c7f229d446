/*
 * Collects the app or channel list of the connected TV, whatever its platform, and turns it into
 * one flat list of section labels, favorite apps, other apps and at most one native ad.
 * refreshApps picks the platform and fills the matching source field, either from a cached list or
 * by starting a fetch whose results come back through list observers. buildAppList then clears and
 * rebuilds favoriteApps, regularApps and sectionItems from those fields. It reports through the
 * LiveData fields and sets readyLiveData to true last.
 */
package app.adapter

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import solmenia.app.tvremote.application.RemoteApplication
import app.cast.listeners.CastManager
import app.firetv.commands.FireTVController
import app.remote.control.RemoteController
import shortcuts.AppShortcuts
import app.peltevo.PelteVoHelper
import app.support.ActivityState
import app.support.FavoritesStore
import app.support.RemoteConfigManager
import app.tvremote.tasks.PinDialogState
import app.tvremote.webos.LaunchPointsHandler
import app.tvremote.webos.RemoteCommands as WebOsRemoteCommands
import app.util.FavoriteAppComparator
import app.garralia.pairing.GarraliaSession
import ads.AdManager
import ads.RemoteCommands
import com.connectsdk.service.WebOSTVService
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.AndroidTVApp
import solmenia.app.tvremote.model.LGApp
import solmenia.app.tvremote.model.RokuChannel
import solmenia.app.tvremote.model.SonyApp
import solmenia.app.tvremote.model.GarraliaApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RemoteAppsViewModel : ViewModel() {

    /**
     * Per-platform source lists. Each is replaced as a whole by refreshApps or AppsListObserver,
     * and buildAppList reads only the one for the current platform.
     */
    var rokuChannels: List<RokuChannel> = ArrayList()
    var lgApps: List<LGApp> = ArrayList()
    var sonyApps: List<SonyApp> = ArrayList()
    var garraliaApps: List<GarraliaApp> = ArrayList()
    var androidTvApps: ArrayList<AndroidTVApp> = ArrayList()
    /**
     * Rebuilt on every buildAppList call. regularApps holds the full platform list with favorites
     * included, so a favorite appears in both sections.
     */
    val favoriteApps: MutableList<Any> = ArrayList()
    val regularApps: MutableList<Any> = ArrayList()
    /**
     * Mixes String section labels, app objects and the native ad object, hence the element type
     * Any.
     */
    val sectionItems: MutableList<Any> = ArrayList()

    val readyLiveData = MutableLiveData(false)
    val favoritesEmptyLiveData = MutableLiveData(false)
    val showTipLiveData = MutableLiveData(false)
    val connectedLiveData = MutableLiveData(false)
    val selectedIndexLiveData = MutableLiveData(-1)
    val indexLiveData = MutableLiveData(-1)
    val errorLiveData = MutableLiveData<Any?>()
    /**
     * These names point to the same MutableLiveData objects as the fields above, not to read-only
     * views, so setting a value through either name updates both.
     */
    val readyState = readyLiveData
    val favoritesEmptyState = favoritesEmptyLiveData
    val showTipState = showTipLiveData
    val connectedState = connectedLiveData
    val selectedIndexState = selectedIndexLiveData
    val indexState = indexLiveData
    val errorState = errorLiveData

    /**
     * Stores a fetched list by mode: 0 for Roku channels, 1 for LG apps, 2 for Sony apps; any
     * other mode does nothing. filterIsInstance drops elements of the wrong type. An empty result
     * sets errorLiveData to an empty string. For mode 0 the sections are still rebuilt, while
     * modes 1 and 2 leave them as they were.
     */
    class AppsListObserver(private val viewModel: RemoteAppsViewModel, private val mode: Int) : Function1<List<*>,Unit> {
        override fun invoke(listData: List<*>) {
            when (mode) {
                0 -> {
                    viewModel.rokuChannels = listData.filterIsInstance<RokuChannel>().toMutableList()
                    if (viewModel.rokuChannels.isEmpty()) { println("rokuList error"); viewModel.errorLiveData.value = "" }
                    viewModel.buildAppList()
                }
                1 -> {
                    viewModel.lgApps = listData.filterIsInstance<LGApp>().toMutableList()
                    if (viewModel.lgApps.isEmpty()) { println("error launchPoints"); viewModel.errorLiveData.value = "" }
                    if (viewModel.lgApps.isNotEmpty()) viewModel.buildAppList()
                }
                2 -> {
                    viewModel.sonyApps = listData.filterIsInstance<SonyApp>().toMutableList()
                    if (viewModel.sonyApps.isEmpty()) { println("error sonyApps"); viewModel.errorLiveData.value = "" }
                    if (viewModel.sonyApps.isNotEmpty()) viewModel.buildAppList()
                }
            }
        }
    }

    /**
     * forceRefresh bypasses the cached lists; without it, platforms that keep a cache reuse it and
     * rebuild at once. For Fire TV and Samsung, a forced refresh only starts the fetch and does
     * not call buildAppList here.
     */
    fun refreshApps(forceRefresh: Boolean) {
        when {
            CastManager.isRoku() -> RemoteController.loadChannels(forceRefresh, app.adapter.AppsListObserver(this, 0))
            CastManager.isFireTV() -> {
                // fetchApps runs on the IO dispatcher inside viewModelScope, so it is cancelled
                // when the ViewModel is cleared.
                if (forceRefresh) viewModelScope.launch { withContext(Dispatchers.IO) { FireTVController.fetchApps() } }
                else buildAppList()
            }
            CastManager.isLG() -> {
                val listener = app.adapter.AppsListObserver(this, 1)
                val webOs = CastManager.connectedDevice?.getCapability(WebOSTVService::class.java)
                // With no webOS capability, the observer gets an empty list, which sets
                // errorLiveData and skips the rebuild.
                if (webOs == null) listener.invoke(emptyList<LGApp>())
                else if (WebOsRemoteCommands.apps.isEmpty() || forceRefresh) webOs.getLaunchPoints(LaunchPointsHandler(listener))
                else listener.invoke(WebOsRemoteCommands.apps)
            }
            CastManager.isSamsung() -> {
                if (forceRefresh) AppShortcuts.refresh(true) else buildAppList()
            }
            CastManager.isSony -> {
                val listener = app.adapter.AppsListObserver(this, 2)
                val ipAddress = CastManager.connectedDevice?.ipAddress
                val store = FavoritesStore.getInstance()
                // value stored for this TV's address
                val sonyName = ipAddress?.let { store.deviceNames[it] }
                val sonyId = PelteVoHelper.sonyClientId
                // If any of the three values is missing, the empty-list error path is taken.
                if (ipAddress == null || sonyId == null || sonyName == null) listener.invoke(emptyList<SonyApp>())
                else if (PelteVoHelper.appList.isEmpty() || forceRefresh) {
                    // The fetch runs on a standalone Main-dispatcher scope rather than
                    // viewModelScope. The analytics event is logged each time a fetch starts, not
                    // per result.
                    CoroutineScope(Dispatchers.Main).launch { PelteVoHelper.fetchAppList(sonyId, sonyName, listener) }
                    RemoteApplication.instance.firebaseAnalytics.logEvent("zz_get_installed_app", Bundle())
                } else listener.invoke(PelteVoHelper.appList)
            }
            // The empty flag is set from the source list before the rebuild, because buildAppList
            // does not set it for Garralia.
            CastManager.isGarralia -> { garraliaApps = GarraliaSession.inputs; favoritesEmptyLiveData.value = garraliaApps.isEmpty(); buildAppList() }
            CastManager.isAndroidTV -> { androidTvApps = PinDialogState.getInstance().apps; favoritesEmptyLiveData.value = androidTvApps.isEmpty(); buildAppList() }
            else -> try { buildAppList() } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Favorites are matched on both id and name against the saved list sorted with
     * FavoriteAppComparator(2), so favoriteApps follows that order. A platform item matching two
     * saved entries, or two items matching one entry, is added each time. With no device, all
     * three lists stay empty apart from a possible ad.
     */
    fun buildAppList() {
        favoriteApps.clear(); regularApps.clear(); sectionItems.clear()
        // These generic labels are defaults; only the Roku branch swaps them for channel wording.
        var favLabel = RemoteApplication.instance.getString(R.string.apps)
        var regLabel = RemoteApplication.instance.getString(R.string.other_apps)
        // A null favorites list is treated as empty, which leaves no favorites.
        val savedFavs = FavoritesStore.getInstance().favorites ?: ArrayList()
        val sorted = savedFavs.sortedWith(FavoriteAppComparator(2))
        if (CastManager.hasDevice()) {
            when {
                CastManager.isRoku() -> {
                    for (channel in sorted) for (r in rokuChannels) if (r.id == channel.id && r.name == channel.name) { r.isFavorite = true; favoriteApps.add(r) }
                    regularApps.addAll(rokuChannels)
                    favLabel = RemoteApplication.instance.getString(R.string.channels); regLabel = RemoteApplication.instance.getString(R.string.other_channels)
                }
                CastManager.isFireTV() -> {
                    // Fire TV is the only branch that sets the empty flag here; the Samsung and
                    // no-device cases are handled at the end of the method.
                    for (channel in sorted) for (f in FireTVController.apps) if (f.packageName == channel.id && f.name == channel.name) { f.isFavorite = true; favoriteApps.add(f) }
                    regularApps.addAll(FireTVController.apps); favoritesEmptyLiveData.value = FireTVController.apps.isEmpty()
                }
                CastManager.isLG() -> {
                    for (channel in sorted) for (l in lgApps) if (l.id == channel.id && l.title == channel.name) { l.isFavorite = true; favoriteApps.add(l) }
                    regularApps.addAll(lgApps)
                }
                CastManager.isSony -> {
                    for (channel in sorted) for (s in sonyApps) if (s.uri == channel.id && s.title == channel.name) { s.isFavorite = true; favoriteApps.add(s) }
                    regularApps.addAll(sonyApps)
                }
                CastManager.isGarralia -> {
                    for (channel in sorted) for (v in garraliaApps) if (v.appId == channel.id && v.name == channel.name) { v.isFavorite = true; favoriteApps.add(v) }
                    regularApps.addAll(garraliaApps)
                }
                CastManager.isAndroidTV -> {
                    for (channel in sorted) for (p in androidTvApps) if (p.link == channel.id && p.name == channel.name) { p.isFavorite = true; favoriteApps.add(p) }
                    regularApps.addAll(androidTvApps)
                }
                else -> {
                    // Every platform not matched above, Samsung included, uses the shortcut apps.
                    for (channel in sorted) for (f in AppShortcuts.shortcutApps) if (f.appId == channel.id && f.name == channel.name) { f.isFavorite = true; favoriteApps.add(f) }
                    regularApps.addAll(AppShortcuts.shortcutApps)
                }
            }
        }

        val adManager = AdManager.instance
        var showAds = false
        // The ad path needs an AdManager with at least one native ad, a RemoteConfigManager, a
        // settings store, no ad-free status and showNativeAds turned on. If any of these fails,
        // showAds stays false and the plain layout below is used.
        if (adManager != null) {
            val config = RemoteConfigManager.instance
            if (config != null) {
                val idsHelper = ActivityState.getSettingsStore()
                if (idsHelper != null && adManager.nativeAds.isNotEmpty()) {
                    val blocked = RemoteCommands.isAdFree(ActivityState.Companion)
                    if (!blocked && config.showNativeAds) {
                        showAds = true
                        showTipLiveData.value = true
                        // the native ad goes first in short lists, otherwise after the third item
                        if (favoriteApps.isNotEmpty()) {
                            sectionItems.add(favLabel)
                            // Example: two favorites become [ad, f1, f2]; five become [f1, f2, f3,
                            // ad, f4, f5].
                            if (favoriteApps.size < 3) favoriteApps.add(0, adManager.nativeAds[0])
                            else favoriteApps.add(3, adManager.nativeAds[0])
                            sectionItems.addAll(favoriteApps)
                        }
                        // This check runs after the insert above, so it is true only when there
                        // were no favorites to begin with; the ad then goes into the regular list
                        // instead.
                        if (favoriteApps.isEmpty()) {
                            if (regularApps.size < 3) regularApps.add(0, adManager.nativeAds[0])
                            else regularApps.add(3, adManager.nativeAds[0])
                        }
                        // The label needs more than one entry. With the ad in this list, that
                        // means at least one app; otherwise it means two apps. A lone entry is
                        // shown without a label.
                        if (regularApps.size > 1) sectionItems.add(regLabel)
                        sectionItems.addAll(regularApps)
                    }
                }
            }
        }
        if (!showAds) {
            showTipLiveData.value = false
            // Empty sections get neither a label nor items.
            if (favoriteApps.isNotEmpty()) { sectionItems.add(favLabel); sectionItems.addAll(favoriteApps) }
            if (regularApps.isNotEmpty()) { sectionItems.add(regLabel); sectionItems.addAll(regularApps) }
        }
        // With no device the flag is always true; for Samsung it follows whether shortcutApps is
        // empty.
        if (!CastManager.hasDevice() || CastManager.isSamsung()) favoritesEmptyLiveData.value = !CastManager.hasDevice() || AppShortcuts.shortcutApps.isEmpty()
        // Set last, so observers see the finished sectionItems.
        readyLiveData.value = true
    }
}
