package app.tvremote.webos

import android.os.Looper
import app.adapter.AppsListObserver
import app.adapter.RemoteAppsViewModel
import app.cast.listeners.CastManager
import app.support.FavoritesStore
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.config.ServiceDescription
import keys.ControlCode
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The LG webOS remote (RemoteCommands, TvActionRunnable, LaunchPointsHandler) on the ConnectSDK stand-in's
 * WebOSTVService, which records each request it is asked to send (logged under the tag ConnectSDK).
 */
@RunWith(RobolectricTestRunner::class)
class RemoteCommandsTest {
    private val tv = ConnectableDevice("127.0.0.1", "Stand-in LG TV", "webOS TV", "LG Electronics")

    @Before
    fun connect() {
        tv.addService(WebOSTVService(ServiceDescription("127.0.0.1", 3000)))
        CastManager.connectedDevice = tv
        RemoteCommands.mouseConnected = false
        FavoritesStore.instance = null
        ShadowLog.clear()
    }

    @After
    fun disconnect() {
        CastManager.connectedDevice = null
    }

    /** What the TV was asked to do, in order. */
    private fun requests(): List<String> =
        ShadowLog.getLogsForTag("ConnectSDK").map { it.msg.substringAfter(": ") }

    @Test
    fun keysTextAndPointerReachTheTv() {
        RemoteCommands.sendKey(KeyControl.KeyCode.ENTER)
        RemoteCommands.sendButton(ControlCode.HOME.code)
        RemoteCommands.sendText("a")
        RemoteCommands.sendDelete()
        RemoteCommands.sendEnter()
        // The touch pad connects the pointer once, then scrolls.
        TvActionRunnable(0).run()
        TvActionRunnable(0).run()
        RemoteCommands.sendMouseScroll(0.0, 5.0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("sendKeyCode ENTER", "button HOME", "sendText a", "sendDelete", "sendEnter", "connectMouse", "scroll 0.0 5.0"),
            requests()
        )
    }

    @Test
    fun launchPointsBecomeTheAppList() {
        val launchPoints = JSONArray(
            """[{"id":"netflix.v5","title":"Netflix","icon":"http://tv/netflix.png","bgColor":"#000000"},
               {"id":"youtube.leanback.v4","title":"YouTube","largeIcon":"http://tv/yt_large.png","bgColor":""},
               {"id":5,"title":"id not a string"}]"""
        )
        LaunchPointsHandler(AppsListObserver(RemoteAppsViewModel(), 1)).onSuccess(launchPoints)
        assertEquals(listOf("netflix.v5", "youtube.leanback.v4"), RemoteCommands.apps.map { it.id })
        assertEquals("netflix.v5", RemoteCommands.netflixId)
        assertEquals("http://tv/yt_large.png", RemoteCommands.apps[1].icon)
    }
}
