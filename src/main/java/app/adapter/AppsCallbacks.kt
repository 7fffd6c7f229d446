/*
 * Handles the events of the TV apps screen through one function object whose branch is fixed by
 * the action code given at construction, and each branch casts the single argument to the type it
 * expects. Tapping an item launches it on the TV through the fragment's remote controller and logs
 * an analytics event. A favorite toggle flips the item's flag and keeps three things in step: the
 * view model's favorites list, the section list behind the grid, and the JSON list saved under
 * "favorite_apps". The section list is read as a header at 0, favorites at 1 to size, then regular
 * apps from size + 2. Other codes refresh the adapter, forward change, remove and insert notices,
 * or post a UI action.
 */
package app.adapter

import ads.RemoteCommands
import ads.AdManager
import android.os.Bundle
import app.support.ActivityState
import app.support.FavoritesStore
import app.support.RemoteConfigManager
import com.google.gson.Gson
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.AndroidTVApp
import solmenia.app.tvremote.model.FavoriteApp
import solmenia.app.tvremote.model.FireTVApp
import solmenia.app.tvremote.model.LGApp
import solmenia.app.tvremote.model.RokuChannel
import solmenia.app.tvremote.model.SonyApp
import solmenia.app.tvremote.model.SsApp
import solmenia.app.tvremote.model.GarraliaApp
import solmenia.app.tvremote.ui.fragment.apps.AppsFragment
import java.util.Date
import kotlin.math.min

/**
 * The branch is chosen only by action, so an argument of the wrong type for that branch throws a
 * ClassCastException at its first cast.
 */
class AppsCallbacks(
    private val fragment: AppsFragment,
    private val action: Int,
) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when (action) {
            0 -> {

                // The Bundle is sent with no parameters, so the event records only that a tap
                // happened.
                fun logEvent(eventName: String) {
                    Bundle().let {
                        // Event names are cut to at most 40 characters
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            eventName.substring(0, min(40, eventName.length)),
                            it
                        )
                    }
                }

                // Positions outside sectionItems are ignored, and entries of no app type, such as
                // a header, match no branch, so tapping them does nothing.
                val itemPosition = p0 as Int
                if (itemPosition in fragment.viewModel.sectionItems.indices) {
                    val item = fragment.viewModel.sectionItems[itemPosition]
                    // Each platform keeps its launch handle in a different field. The event is
                    // logged even when remoteController is null and nothing is launched.
                    when (item) {
                        is SsApp -> {
                            fragment.remoteController?.launchSamsungApp(item)

                            logEvent("zz_tap_launch_app")
                        }
                        is RokuChannel -> {
                            fragment.remoteController?.launchChannel(item.id)

                            logEvent("zz_tap_launch_app")
                        }
                        is LGApp -> {
                            fragment.remoteController?.launchApp(item.id)

                            logEvent("zz_tap_launch_app")
                        }
                        is FireTVApp -> {
                            fragment.remoteController?.launchAmazonApp(item.packageName)

                            logEvent("zz_tap_launch_app")
                        }
                        is SonyApp -> {
                            fragment.remoteController?.openAppUri(item.uri)

                            logEvent("zz_tap_launch_app")
                        }
                        is GarraliaApp -> {
                            fragment.remoteController?.launchGarraliaApp(item)

                            logEvent("zz_tap_launch_app")
                        }
                        is AndroidTVApp -> {
                            fragment.remoteController?.launchDeepLink(item.link)

                            logEvent("zz_tap_launch_app")
                        }
                    }
                }
            }
            1 -> {
                val itemPosition = p0 as Int
                val viewModel = fragment.viewModel
                val favoriteApps = viewModel.favoriteApps
                val sectionItems = viewModel.sectionItems

                // Holds the tapped item's favorite state before the toggle, and stays false for
                // headers and out-of-range positions.
                var binding: Boolean = false
                if (itemPosition in sectionItems.indices) {
                    val item = sectionItems[itemPosition]
                    when (item) {
                        is SsApp -> binding = item.isFavorite
                        is RokuChannel -> binding = item.isFavorite
                        is LGApp -> binding = item.isFavorite
                        is FireTVApp -> binding = item.isFavorite
                        is SonyApp -> binding = item.isFavorite
                        is GarraliaApp -> binding = item.isFavorite
                        is AndroidTVApp -> binding = item.isFavorite
                    }
                }

                // Adding a regular app beyond the first favorites can be locked
                val premiumBlocked =
                    favoriteApps.size > 1
                            && itemPosition > favoriteApps.size + 1
                            && !binding
                // The lock needs all four conditions. With 2 favorites, a regular app at position
                // 4 gives 4 > 3, so an unfavorited app there is blocked when an upgrade is forced,
                // ads are not preferred over purchases and the user is not ad-free. The return
                // also skips the interstitial.
                if (premiumBlocked
                    && RemoteConfigManager.instance!!.forceUpgrade
                    && !RemoteConfigManager.instance!!.preferAdmobOverIap
                    && !RemoteCommands.isAdFree(ActivityState.current)
                ) {
                    fragment.remoteController?.onFavoriteLimitReached()
                    return
                }

                val errorLiveData = viewModel.errorLiveData
                val indexLiveData = viewModel.indexLiveData
                val apps = viewModel.regularApps
                val selectedIndex = viewModel.selectedIndexLiveData
                // Becomes the header entry inserted at section position 0 when the first favorite
                // is added, and switches to the channels string for a Roku item.
                var key: String = RemoteApplication.instance.getString(R.string.key_saved_apps)

                if (itemPosition >= 0 && itemPosition < sectionItems.size) {
                    val item = sectionItems[itemPosition]
                    // The id and name pair identifies an app in every list and in the saved store,
                    // and each type supplies it from different fields, for example uri and title
                    // for Sony.
                    var id: String = ""
                    var name: String = ""
                    var isFavorite = false
                    // The flag is flipped on the shared object itself, so every list holding that
                    // object sees the new state.
                    when (item) {
                        is SsApp -> {
                            id = item.appId
                            name = item.name
                            isFavorite = item.isFavorite
                            item.isFavorite = !isFavorite
                        }
                        is RokuChannel -> {
                            id = item.id
                            name = item.name
                            isFavorite = item.isFavorite
                            item.isFavorite = !isFavorite
                            key = RemoteApplication.instance.getString(R.string.key_saved_channels)
                        }
                        is LGApp -> {
                            id = item.id
                            name = item.title
                            isFavorite = item.isFavorite
                            item.isFavorite = !isFavorite
                        }
                        is FireTVApp -> {
                            id = item.packageName
                            name = item.name
                            isFavorite = item.isFavorite
                            item.isFavorite = !isFavorite
                        }
                        is SonyApp -> {
                            id = item.uri
                            name = item.title
                            isFavorite = item.isFavorite
                            item.isFavorite = !isFavorite
                        }
                        is GarraliaApp -> {
                            id = item.appId
                            name = item.name
                            isFavorite = item.isFavorite
                            item.isFavorite = !isFavorite
                        }
                        is AndroidTVApp -> {
                            id = item.link
                            name = item.name
                            isFavorite = item.isFavorite
                            item.isFavorite = !isFavorite
                        }
                    }

                    selectedIndex.value = itemPosition

                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    val favoritesStore = FavoritesStore.instance!!
                    val savedFavorites = favoritesStore.favorites
                    // Edits go to a copy, and the store is written only once all edits are done,
                    // at the end of this branch.
                    val favorites: MutableList<FavoriteApp> =
                        savedFavorites?.toMutableList() ?: ArrayList()

                    // isFavorite is the state before the flip, so true means the app is being
                    // removed from favorites.
                    if (isFavorite) {
                        // Walks backward so that removeAt does not shift entries still to be
                        // checked, and it drops every saved entry with the same id and name.
                        var index = favorites.size - 1
                        while (index >= 0) {
                            if (favorites[index].id == id && favorites[index].name == name) {
                                favorites.removeAt(index)
                            }
                            index--
                        }

                        // Matched by id and name, not by identity, so a tap on the regular-section
                        // copy still finds the favorites entry.
                        val favoriteIndex = favoriteApps.indexOfFirst { isSameApp(it, id, name) }

                        // A position from 1 to favoriteApps.size is inside the favorites section.
                        // The match in the regular list then has its flag cleared too, and the
                        // selection moves there. With 3 favorites and a match at j = 5, the
                        // selection is 3 + 2 + 5 = 10. If nothing matches, regularIndex stays 0.
                        if (itemPosition <= favoriteApps.size) {
                            var regularIndex = 0
                            for (j in 0 until apps.size) {
                                val regularItem = apps[j]
                                if (isSameApp(regularItem, id, name)) {
                                    when (regularItem) {
                                        is SsApp -> regularItem.isFavorite = false
                                        is RokuChannel -> regularItem.isFavorite = false
                                        is LGApp -> regularItem.isFavorite = false
                                        is FireTVApp -> regularItem.isFavorite = false
                                        is SonyApp -> regularItem.isFavorite = false
                                        is GarraliaApp -> regularItem.isFavorite = false
                                        is AndroidTVApp -> regularItem.isFavorite = false
                                    }
                                    regularIndex = j
                                    break
                                }
                            }
                            selectedIndex.value = favoriteApps.size + 2 + regularIndex
                        }

                        // A failed lookup gives -1, which leaves both lists as they are.
                        if (favoriteIndex >= 0 && favoriteIndex < favoriteApps.size) {
                            favoriteApps.removeAt(favoriteIndex)
                            // Position 0 of the section list holds the favorites header
                            val removedItemKey = favoriteIndex + 1
                            sectionItems.removeAt(removedItemKey)
                            // Reports the removed section position. For favoriteIndex 0 this
                            // removes sectionItems[1] and reports 1.
                            indexLiveData.value = removedItemKey
                            // Removing the last favorite also drops the header at 0, and 0 is then
                            // reported as a second removal.
                            if (favoriteApps.isEmpty()) {
                                sectionItems.removeAt(0)
                                indexLiveData.value = 0
                            }
                        }
                    } else {
                        // Saved with the time of the toggle.
                        favorites.add(FavoriteApp(id, name, Date()))
                        // The first favorite brings in the header, reported through errorLiveData
                        // as the pair (header, 0) before the item itself is reported.
                        if (favoriteApps.isEmpty()) {
                            sectionItems.add(0, key)
                            errorLiveData.value = Pair(sectionItems[0], 0)
                        }
                        // New favorites go first, so the item sits at section position 1 right
                        // after the header and is reported as (item, 1).
                        favoriteApps.add(0, item)
                        sectionItems.add(1, item)
                        errorLiveData.value = Pair(item, 1)
                    }

                    if (FavoritesStore.instance == null) {
                        FavoritesStore.instance = FavoritesStore(1)
                    }
                    val store = FavoritesStore.instance
                    if (store != null) {
                        // An empty list deletes the "favorite_apps" key rather than saving an
                        // empty JSON array.
                        val toSave = if (favorites.size <= 0) null else favorites
                        if (toSave == null) {
                            store.preferences.edit().remove("favorite_apps").apply()
                        } else {
                            store.putString(Gson().toJson(toSave), "favorite_apps")
                        }
                    }
                }

                // Runs after every toggle that was not blocked, even when the position was out of
                // range and nothing changed.
                AdManager.instance?.showInterstitial(fragment.requireActivity(), null)
            }
            2 -> {
                // Only a true result stops the refresh spinner and rebinds the adapter to the
                // current section list, then redraws all of it, and a false result leaves the
                // screen as it is.
                val result = p0 as Boolean
                if (result) {
                    fragment.binding.swipeRefreshLayout.isRefreshing = false
                    val listQuery = fragment.viewModel.sectionItems
                    fragment.appAdapter.items = listQuery
                    fragment.appAdapter.notifyDataSetChanged()
                }
            }
            3 -> {
                val adapter = fragment.appAdapter
                val itemPosition = p0 as Int
                // Positions outside the adapter's items are ignored in this branch and in the next
                // two.
                if (itemPosition in adapter.items.indices) {
                    adapter.notifyItemChanged(itemPosition)
                }
            }
            4 -> {
                val adapter = fragment.appAdapter
                val itemPosition = p0 as Int
                if (itemPosition in adapter.items.indices) {
                    adapter.items.toMutableList().removeAt(itemPosition)
                    adapter.notifyItemRemoved(itemPosition)
                }
            }
            5 -> {
                // Expects the (item, index) pair that errorLiveData carries, and an index equal to
                // the item count counts as valid and means the end.
                val entry = p0 as Pair<*, *>
                val adapter = fragment.appAdapter
                val index = entry.second as Number
                if (index.toInt() >= 0 && index.toInt() <= adapter.items.size) {
                    adapter.items.toMutableList().add(index.toInt(), entry.first!!)
                    adapter.notifyItemInserted(index.toInt())
                }
            }
            else -> {
                // Any action code not listed above lands here, and a false argument does nothing.
                val isFavorite = p0 as Boolean
                if (isFavorite) {
                    fragment.activity?.runOnUiThread(AppsUiAction(fragment, 0))
                }
            }
        }
    }

    /**
     * Both the id and the name must match, using the same fields the toggle reads, and any other
     * type gives false.
     */
    private fun isSameApp(item: Any?, id: String, name: String): Boolean = when (item) {
        is SsApp -> item.appId == id && item.name == name
        is RokuChannel -> item.id == id && item.name == name
        is LGApp -> item.id == id && item.title == name
        is FireTVApp -> item.packageName == id && item.name == name
        is SonyApp -> item.uri == id && item.title == name
        is GarraliaApp -> item.appId == id && item.name == name
        is AndroidTVApp -> item.link == id && item.name == name
        else -> false
    }
}
