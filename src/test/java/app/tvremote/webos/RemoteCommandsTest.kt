/*
 * Drives RemoteCommands, TvActionRunnable, CastManager and LaunchPointsHandler against a local
 * LgTv and checks the TV's pointer, text, playback and session records. Before each test the TV is
 * started, the pointer is marked unconnected, and the FavoritesStore singleton is dropped. The
 * tests that talk to the TV call connectDevice first. After each test the TV is disconnected, the
 * static app list is cleared and the TV is stopped. Sends are asynchronous, so awaitMain polls the
 * TV's records before anything is asserted.
 */
package app.tvremote.webos

import app.adapter.AppsListObserver
import app.adapter.RemoteAppsViewModel
import app.cast.listeners.CastManager
import app.media.MediaType
import app.support.FavoritesStore
import com.connectsdk.service.capability.KeyControl
import keys.ControlCode
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solmenia.app.tvremote.model.MediaItem
import standin.LgTv
import standin.TinyPng
import standin.awaitMain
import standin.connectDevice
import standin.disconnectLg

/**
 * The LG webOS remote (RemoteCommands, TvActionRunnable, LaunchPointsHandler) on the stand-in LG TV, paired with the
 * PIN it shows: keys and buttons and the pointer go over its pointer input socket, text over its keyboard service; a
 * cast photo opens in its media viewer until playback stops.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteCommandsTest {
    private val tv = LgTv(0, 0, -1)

    @Before
    fun connect() {
        tv.start()
        // mouseConnected is static. Resetting it makes the first TvActionRunnable(0) in a test
        // open the pointer again.
        RemoteCommands.mouseConnected = false
        // The next getInstance then builds a new store instead of reusing one left by an earlier
        // test.
        FavoritesStore.instance = null
    }

    @After
    fun disconnect() {
        disconnectLg()
        // apps is static and launchPointsBecomeTheAppList fills it, so it is emptied here.
        RemoteCommands.apps = emptyList()
        tv.stop()
    }

    @Test
    fun keysTextAndPointerReachTheTv() {
        tv.connectDevice()
        RemoteCommands.sendKey(KeyControl.KeyCode.ENTER)
        RemoteCommands.sendButton(ControlCode.HOME.code)
        RemoteCommands.sendText("a")
        RemoteCommands.sendDelete()
        RemoteCommands.sendEnter()
        // The touch pad connects the pointer once, then scrolls.
        TvActionRunnable(0).run()
        // The second run adds no pointer event. The three pointer events expected below are ENTER,
        // HOME and the scroll.
        TvActionRunnable(0).run()
        RemoteCommands.sendMouseScroll(0.0, 5.0)
        awaitMain { tv.pointerEvents().size == 3 && tv.textEvents().size == 3 }
        assertEquals(listOf("button ENTER", "button HOME", "scroll 0.0 5.0"), tv.pointerEvents())
        // Text goes over the keyboard service: sendText("a") becomes "insert a", sendDelete
        // becomes "delete 1", and sendEnter becomes "enter".
        assertEquals(listOf("insert a", "delete 1", "enter"), tv.textEvents())
    }

    @Test
    fun aCastPhotoPlaysOnTheTvUntilPlaybackStops() {
        tv.connectDevice()
        // A photo online: here the stand-in's own app icon.
        val photo = "http://127.0.0.1:${tv.httpPort()}/icons/netflix.png"
        CastManager.playItem(MediaItem("netflix.png", photo, null, MediaType.IMAGE))
        awaitMain { tv.played().isNotEmpty() && CastManager.launchSession != null }
        val size = TinyPng.solid(32, TinyPng.colourFor("netflix")).size
        val played = tv.played().single()
        // The byte count expected is that of the 32-pixel TinyPng made for "netflix", which is the
        // file the TV fetched from the url.
        assertEquals(listOf(photo, "image/jpeg", "image/png", size.toLong()), listOf(played.url, played.kind, played.contentType, played.bytes))
        val session = CastManager.launchSession!!.id
        CastManager.stopPlayback()
        // Stopping must close exactly the one session the play launched.
        awaitMain { tv.closedSessions() == listOf(session) }
    }

    @Test
    fun launchPointsBecomeTheAppList() {
        // The third entry has a numeric id and is dropped. YouTube has no icon, so its largeIcon
        // is used instead.
        val launchPoints = JSONArray(
            """[{"id":"netflix.v5","title":"Netflix","icon":"http://tv/netflix.png","bgColor":"#000000"},
               {"id":"youtube.leanback.v4","title":"YouTube","largeIcon":"http://tv/yt_large.png","bgColor":""},
               {"id":5,"title":"id not a string"}]"""
        )
        LaunchPointsHandler(AppsListObserver(RemoteAppsViewModel(), 1)).onSuccess(launchPoints)
        assertEquals(listOf("netflix.v5", "youtube.leanback.v4"), RemoteCommands.apps.map { it.id })
        // netflixId is taken from the "netflix.v5" entry of the list.
        assertEquals("netflix.v5", RemoteCommands.netflixId)
        assertEquals("http://tv/yt_large.png", RemoteCommands.apps[1].icon)
    }
}
