package remote

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.anymote.RemoteProto
import keys.ControlCode
import keys.InputSource
import keys.InputSource2
import keys.KeyCode
import keys.KeyEventType
import keys.MediaKey
import keys.RemoteKey
import solmenia.app.tvremote.model.FireTVApp
import solmenia.app.tvremote.model.GarraliaApp
import solmenia.app.tvremote.model.M3UItem
import solmenia.app.tvremote.model.SsApp

/**
 * What the screens ask of their host (MainActivity): keys and app launches for the connected TV, each key type
 * going to its brand's client, casting, and the settings' actions. [premium] marks the keys that go through the
 * interstitial first (MainActivity.loadHomeScreen).
 */
interface RemoteController {
    /** Roku. */
    fun sendKeyEvent(key: InputSource, type: KeyEventType = KeyEventType.KEY_PRESS, premium: Boolean = false)

    /** Fire TV. */
    fun handleKeyEvent(key: MediaKey, type: KeyEventType, premium: Boolean)

    fun sendMediaKey(key: MediaKey, type: KeyEventType, premium: Boolean) = handleKeyEvent(key, type, premium)

    /** Sony. */
    fun sendKeyValue(key: InputSource2, premium: Boolean)

    fun sendCommand(key: InputSource2, premium: Boolean) = sendKeyValue(key, premium)

    /** Garralia. */
    fun sendRemoteKey(key: RemoteKey, premium: Boolean = false)

    fun sendKey(key: RemoteKey) = sendRemoteKey(key)

    fun sendInputKey(key: RemoteKey, premium: Boolean) = sendRemoteKey(key, premium)

    /** Samsung. */
    fun sendKey(keyCode: KeyCode, type: KeyEventType = KeyEventType.KEY_PRESS, premium: Boolean = false)

    fun sendRemoteKey(keyCode: KeyCode, type: KeyEventType = KeyEventType.KEY_PRESS, premium: Boolean = false) =
        sendKey(keyCode, type, premium)

    /** LG webOS. */
    fun sendKeyToDevice(key: ControlCode, premium: Boolean)

    /** Android TV. */
    fun sendRemoteProtoKey(key: RemoteProto.RemoteKeyCode, type: KeyEventType, premium: Boolean)

    fun sendKeyCode(key: RemoteProto.RemoteKeyCode, type: KeyEventType = KeyEventType.KEY_PRESS) =
        sendRemoteProtoKey(key, type, false)

    fun launchChannel(id: String)

    fun launchApp(app: FireTVApp)

    fun launchAmazonApp(packageName: String)

    fun launchApp(id: String)

    fun openAppUri(uri: String)

    fun launchGarraliaApp(app: GarraliaApp)

    fun launchSamsungApp(app: SsApp)

    fun launchDeepLink(link: String)

    fun onFavoriteLimitReached()

    fun playChannel(channel: M3UItem)

    fun playYouTubeVideo(video: Any?)

    fun onDataUpdated(fragment: Fragment, count: Int)

    fun startCastService(data: Intent?)

    fun stopCastService(data: Intent?)

    fun rateTheApp(fragment: Fragment)

    fun sendMail(fragment: Fragment, subject: String)

    fun shareWithFriends(fragment: Fragment)

    fun openUrlWithBrowser(fragment: Fragment, url: String)

    fun showIntermediateWelcomeScreen(fragment: Fragment)
}
