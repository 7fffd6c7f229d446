/*
 * Checks two paths into the apps screen: favourites saved to FavoritesStore as JSON and read back
 * by a newly built store, and a Roku channel result passed to AppsListObserver and landing in
 * RemoteAppsViewModel. Before each test the cached store is dropped and "favorite_apps" is
 * cleared, so no test sees another's favourites.
 */
package app.adapter

import android.os.Looper
import app.support.FavoritesStore
import app.util.FavoriteAppComparator
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solmenia.app.tvremote.model.FavoriteApp
import solmenia.app.tvremote.model.RokuChannel
import java.util.Date

/** The apps screen's favourites as saved under "favorite_apps", and the Roku list reaching the view model. */
@RunWith(RobolectricTestRunner::class)
class FavoriteAppsTest {

    @Before
    fun freshStore() {
        FavoritesStore.instance = null
        FavoritesStore.getInstance().put(null, "favorite_apps")
    }

    @Test
    fun favouritesStayNewestFirstAfterARestart() {
        // As AppsCallbacks saves them: the list as JSON, each with the time it was marked.
        val saved = listOf(FavoriteApp("12", "Netflix", Date(1000)), FavoriteApp("837", "YouTube", Date(2000)))
        FavoritesStore.getInstance().putString(Gson().toJson(saved), "favorite_apps")

        // Dropping the cached instance makes getInstance() build a new store, so the favourites
        // come from what was saved and not from memory.
        FavoritesStore.instance = null
        val read = FavoritesStore.getInstance().favorites!!.sortedWith(FavoriteAppComparator(2))

        // YouTube was marked at Date(2000) and Netflix at Date(1000), so newest first the ids read
        // "837" then "12", the reverse of the saved order.
        assertEquals(listOf("837", "12"), read.map { it.id })
        assertEquals("YouTube", read.first().name)
    }

    @Test
    fun noFavouritesReadsAsNull() {
        assertEquals(null, FavoritesStore.getInstance().favorites)
    }

    @Test
    fun rokuChannelsReachTheViewModel() {
        val viewModel = RemoteAppsViewModel()
        val channels = listOf(RokuChannel("12", "Netflix"), RokuChannel("837", "YouTube"))

        AppsListObserver(viewModel, 0).invoke(Result.success(channels))
        // The observer's updates reach the view model through the main looper, so it is drained
        // before the values are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(channels, viewModel.rokuChannels)
        assertEquals(false, viewModel.favoritesEmptyLiveData.value)
        assertTrue(viewModel.readyLiveData.value!!)
    }

    @Test
    fun aFailedRokuListChangesNothing() {
        val viewModel = RemoteAppsViewModel()

        AppsListObserver(viewModel, 0).invoke(Result.failure<List<RokuChannel>>(Exception("no TV")))

        assertTrue(viewModel.rokuChannels.isEmpty())
        assertEquals(false, viewModel.readyLiveData.value)
    }
}
