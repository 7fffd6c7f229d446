/*
 * Keeps all casting state in one companion object: the connected ConnectableDevice, the launch
 * session and media control, the local MediaServer, three brand flags, and the callbacks invoked
 * by the listeners in this package. playItem turns a MediaItem into a URL the TV can fetch, either
 * passing an http address through or serving a local file (a photo is re-oriented first) from a
 * MediaServer at localIp, and then launches it through the device's MediaPlayer capability with
 * one of the shared launch listeners. Those listeners write the resulting launch session back
 * here. stopPlayback closes that session, and disconnectDevice tears it down together with the
 * brand-specific session. Most queries derive either from connectedDevice through DeviceNames or
 * from the three flags, so they change as soon as either is reset.
 */
package app.cast.listeners

import app.support.FavoritesStore

import app.tvremote.support.ActionDispatcher

import app.tvremote.tasks.PinDialogState

import app.firetv.commands.FireTVController

import app.tvremote.webos.RemoteCommands


import app.remote.control.CaptureLambda
import app.remote.control.RemoteController

import shortcuts.AppShortcuts

import app.peltevo.PelteVoHelper

import app.garralia.pairing.GarraliaSession

import okhttp3.WebSocket as WebSocketClient

import app.events.ConnectionClosedEvent
import app.events.DeviceChangedEvent

import app.server.MediaServer

import app.mirror.ActionCallback
import app.mirror.MainActivityCallback

import app.imaging.ImageTransforms

import util.StringHelper

import devicetype.DeviceTypeUtils as DeviceNames

import org.greenrobot.eventbus.EventBus

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

import com.connectsdk.core.MediaInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.sessions.LaunchSession

import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.model.Song

import android.media.ExifInterface

import java.io.File
import java.io.FileOutputStream
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

import app.util.AppUtils

import okhttp3.WebSocket

import app.media.ConnectionMode
import app.media.MediaType
import solmenia.app.tvremote.service.AppService

class CastManager {
companion object {

    /**
     * These flags are set elsewhere and cleared here by disconnectDevice. When the device matches
     * no DeviceNames kind, disconnectDevice checks them in the order usesGarraliaSession,
     * usesPelteVo, usesPinDialog and tears down only the first true one's session.
     */
    var usesPelteVo: Boolean = false

    var usesPinDialog: Boolean = false

    var usesGarraliaSession: Boolean = false

    /**
     * Every check that goes through DeviceNames reads this field, so all of them turn false once
     * it is null.
     */
    @JvmField
    var connectedDevice: ConnectableDevice? = null

    /**
     * Written by the photo, media and mirror launch listeners on success. stopPlayback closes it
     * before nulling it, while disconnectDevice nulls it without closing.
     */
    @JvmField
    var launchSession: LaunchSession? = null

    /**
     * Among the listeners only MediaLaunchListener sets this, so a photo or mirror launch leaves
     * the previous value in place.
     */
    var mediaControl: MediaControl? = null

    /**
     * playItem sets this before launching, and MediaLaunchListener reads it when its callback
     * fires. Neither stopPlayback nor disconnectDevice resets it.
     */
    @JvmField
    var currentItem: MediaItem? = null

    /**
     * At most one server is held: playItem stops the previous one before creating another, and
     * both stopPlayback and disconnectDevice stop and null it.
     */
    @JvmField
    var mediaServer: MediaServer? = null

    var connectionMode: ConnectionMode = ConnectionMode.DIRECT

    /**
     * Invoked by CastDeviceListener.onDeviceReady, right after the optional delayed runnable is
     * scheduled.
     */
    var readyCallback: ActionCallback? = null

    var pairingCallback: MainActivityCallback? = null

    /**
     * Invoked with false on a disconnect and on a failed connection.
     */
    var connectionCallback: CaptureLambda? = null

    var pendingValue: Int? = null

    /**
     * stopPlayback invokes this before it stops anything else.
     */
    @JvmField
    var cancelCallback: ActionDispatcher<*>? = null

    var secondaryReadyCallback: ActionCallback? =
        null

    /**
     * disconnectDevice removes this same instance from the device, so removal only takes effect if
     * this instance was the one registered.
     */
    val deviceListener =
        CastDeviceListener() // Handles lifecycle callbacks

    /**
     * These launch listeners are shared across calls, and each writes its launch result back into
     * this companion's fields.
     */
    val photoListener =
        PhotoLaunchListener() // will handle success/failure
    val mediaListener = MediaLaunchListener()
    val mirrorListener = MirrorLaunchListener()

    /**
     * The old server is stopped and currentItem set before any launch starts, because the launch
     * listeners read currentItem when their callback fires.
     */
    fun playItem(item: MediaItem) {

        var mediaUrl = item.path

        mediaServer?.stop() // NOTE: stop the previous local server, if any
        currentItem = item

        val mediaName = item.name ?: "Remocast.App"

        if (mediaUrl.startsWith("http", ignoreCase = false)) { // Media is from a URL and should be streamed online

            when (item.itemType) {
                MediaType.IMAGE -> { // NOTE: URL Photo detected, send analytics
                    val analyticsParams = Bundle()
                    val analyticsEvent = StringHelper.truncate(
                        40,
                        20,
                        0,
                        "zz_cast_photo_online",
                        "substring(...)"
                    ) // NOTE: mark a Photo from online casting on TV

                    val application = RemoteApplication.instance
                    RemoteApplication.instance.firebaseAnalytics.logEvent(analyticsEvent, analyticsParams)
                }

                MediaType.VIDEO -> { // NOTE: URL Video detected, send analytics
                    val analyticsParams = Bundle()
                    val analyticsEvent = StringHelper.truncate(
                        40,
                        20,
                        0,
                        "zz_cast_video_online",
                        "substring(...)"
                    ) // NOTE: mark a Video from online casting on TV

                    val application = RemoteApplication.instance
                    RemoteApplication.instance.firebaseAnalytics.logEvent(analyticsEvent, analyticsParams)
                }

                MediaType.AUDIO -> { // NOTE: URL Audio detected, send analytics
                    val analyticsParams = Bundle()
                    val analyticsEvent = StringHelper.truncate(
                        40,
                        20,
                        0,
                        "zz_cast_audio_online",
                        "substring(...)"
                    ) // NOTE: mark a Audio from online casting on TV

                    val application = RemoteApplication.instance
                    RemoteApplication.instance.firebaseAnalytics.logEvent(analyticsEvent, analyticsParams)
                }
            }

        } else { // Media is local and is served from a local web server

            // NOTE: Photos get their EXIF orientation applied, except when a Chromecast service is connected
            if (item.isPhoto && connectedDevice?.let { device ->
                    val connectedServiceNames = device.connectedServiceNames
                    // A null service-name string becomes "" and reads as not Chromecast. With no
                    // connected device the let yields null, which is != true, so photos are still
                    // re-oriented.
                    val serviceNames = connectedServiceNames?.lowercase(Locale.getDefault()) ?: ""
                    serviceNames.contains("chromecast")
                } != true
            ) {
                // decodeFile returns null for a missing or undecodable file. The !! below turns
                // that into an exception, which the catch handles by keeping the original path.
                val bitmap = BitmapFactory.decodeFile(mediaUrl)

                try {
                    // Throws into the catch below when the file could not be decoded
                    val validImage = bitmap!!

                    // Read the photo's EXIF orientation to check if it is rotated or not
                    val orientation = ExifInterface(mediaUrl).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)

                    // EXIF orientation 6, 3 and 8 rotate by 90, 180 and 270 degrees, and 2 and 4
                    // mirror the image. The default 1 and every other value, 5 and 7 included,
                    // keep the bitmap as decoded.
                    val finalImageBitmap =
                        when (orientation) {

                            6 -> ImageTransforms.rotate(
                                validImage,
                                90f
                            ) // rotated 90 degrees

                            3 -> ImageTransforms.rotate(
                                validImage,
                                180f
                            ) // rotated 180 degrees

                            8 -> ImageTransforms.rotate(
                                validImage,
                                270f
                            ) // rotated 270 degrees

                            2 -> ImageTransforms.flip(
                                validImage,
                                true,
                                false
                            ) // mirrored horizontally

                            4 -> ImageTransforms.flip(
                                validImage,
                                false,
                                true
                            ) // mirrored vertically

                            else -> validImage // normal orientation
                        }

                    // The cache file is named after the item, so a later item with the same name
                    // overwrites it. The bytes are JPEG at quality 100 whatever the name's
                    // extension, matching the image/jpeg type sent below.
                    val tempImageName = item.name ?: "temp.png"

                    val file = File(RemoteApplication.instance.cacheDir, tempImageName)

                    val outputStream = FileOutputStream(file)
                    finalImageBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        outputStream
                    )
                    outputStream.close()

                    // This is reassigned only after the write succeeds, so any exception above
                    // leaves the original path to be served.
                    mediaUrl =
                        "${RemoteApplication.instance.applicationContext.cacheDir}${File.separator}$tempImageName"

                } catch (imageValidationError: Exception) {
                    imageValidationError.printStackTrace()
                }
            }

            // NOTE: Serve the file from a local web server on this device's IP

            val application = RemoteApplication.instance
            // The port comes from an app resource, and the same number goes into the URL built
            // below.
            val localPort = RemoteApplication.instance.resources.getInteger(R.integer.local_server_port)
            val usableServer = MediaServer(port = localPort)

            usableServer.mediaType = MediaType.IMAGE
            mediaServer = usableServer

            // filePath is either the original path or the re-oriented cache copy.
            usableServer.filePath = mediaUrl
            usableServer.mediaType = item.itemType

            // The server starts before the launch, and it stays running even if the device below
            // lacks a MediaPlayer capability.
            mediaServer?.start()

            mediaUrl =
                "http://$localIp:$localPort${Uri.encode(mediaUrl, "/")}" // update URL so the device accesses the file through the local server

            when (item.itemType) {
                MediaType.IMAGE -> { // NOTE: Local Photo detected, send analytics
                    val analyticsParams = Bundle()
                    val analyticsEvent = StringHelper.truncate(
                        40,
                        19,
                        0,
                        "zz_cast_photo_local",
                        "substring(...)"
                    ) // NOTE: mark a Photo from local casting on TV

                    RemoteApplication.instance.firebaseAnalytics.logEvent(analyticsEvent, analyticsParams)
                }

                MediaType.VIDEO -> { // NOTE: Local Video detected, send analytics
                    val analyticsParams = Bundle()
                    val analyticsEvent = StringHelper.truncate(
                        40,
                        19,
                        0,
                        "zz_cast_video_local",
                        "substring(...)"
                    ) // NOTE: mark a Video from local casting on TV

                    RemoteApplication.instance.firebaseAnalytics.logEvent(analyticsEvent, analyticsParams)
                }

                MediaType.AUDIO -> { // NOTE: Local Audio detected, send analytics
                    val analyticsParams = Bundle()
                    val analyticsEvent = StringHelper.truncate(
                        40,
                        19,
                        0,
                        "zz_cast_audio_local",
                        "substring(...)"
                    ) // NOTE: mark a Audio from local casting on TV

                    RemoteApplication.instance.firebaseAnalytics.logEvent(analyticsEvent, analyticsParams)
                }
            }
        }

        // With no device, or no MediaPlayer capability, nothing is launched and no listener is
        // called, although the server and analytics above have already run.
        when (item.itemType) {
            MediaType.IMAGE -> {
                // The image URL doubles as its icon, and photoListener stores only the launch
                // session.
                val mediaInfo = MediaInfo.Builder(
                    mediaUrl,
                    "image/jpeg"
                ).setTitle(mediaName).setIcon(mediaUrl).build()
                this.connectedDevice?.getCapability(MediaPlayer::class.java)?.let { player -> player.displayImage(mediaInfo, this.photoListener) }
            }

            MediaType.VIDEO -> {
                // Video is always declared as video/mp4 with a fixed icon and description,
                // whatever the file's real format.
                val mediaInfo = MediaInfo.Builder(
                    mediaUrl,
                    "video/mp4"
                ).setTitle(mediaName)
                    .setIcon("https://developers.google.com/cast/images/audio_video_lp.png")
                    .setDescription("Cast video from Remocast app")
                    .build()

                // The true argument is ConnectSDK's shouldLoop flag. mediaListener stores both the
                // launch session and the media control.
                this.connectedDevice?.getCapability(MediaPlayer::class.java)?.let { mediaPlayer ->
                    mediaPlayer.playMedia(
                        mediaInfo,
                        true,
                        mediaListener
                    )
                }
            }

            MediaType.AUDIO -> {

                // Only a Song supplies an artist, and a Song with a null artist falls back to Play
                // Online like any other audio item.
                val audioArtist =
                    if (item is Song) item.artist ?: "Play Online" else "Play Online"

                // Audio is always declared as audio/mp3.
                val mediaInfo = MediaInfo.Builder(
                    mediaUrl,
                    "audio/mp3"
                ).setTitle(mediaName)
                    .setDescription(audioArtist)
                    .build()

                this.connectedDevice?.getCapability(MediaPlayer::class.java)?.let { mediaPlayer ->
                    mediaPlayer.playMedia(
                        mediaInfo,
                        true,
                        mediaListener
                    )
                }
            }
        }
    }

    /**
     * Ends playback but keeps the device: it runs cancelCallback first, then stops the server,
     * then closes the launch session with no result listener. currentItem is left as it was.
     */
    fun stopPlayback() {

        this.cancelCallback?.invoke()
        mediaServer?.let { storedServer ->
            storedServer.stop()
            this.mediaServer = null
        }
        this.launchSession?.close(null)
        this.mediaControl = null
        this.launchSession = null
    }

    /**
     * The brand branch must run while connectedDevice is still set, because the four uses checks
     * read it. With no device they are all false, so only the flag-based else branch can act.
     */
    fun disconnectDevice() {

        // List<Nothing> is a subtype of every List type, so one empty list can be assigned to both
        // channels and apps.
        val emptyChannels = emptyList<Nothing>()

        // Branches are tried top to bottom, and only the first match runs.
        when {
            usesRemoteController() -> {

                RemoteController.client = null
                RemoteController.channels = emptyChannels

                // The connection is marked disconnected before its socket is closed with the
                // normal-closure code 1000 and dropped.
                RemoteController.connection?.let { storedConnection ->
                    storedConnection.isConnected = false
                    storedConnection.socket?.let { socket  ->

                        val castSocket = socket as WebSocket
                        (castSocket as WebSocketClient).close(1000, "Closing connection")

                    }
                    storedConnection.socket = null
                }

                RemoteController.connection = null
                RemoteController.powerOn = true
            }

            usesFireTv() -> {
                FireTVController.clientToken = null
                FireTVController.remoteApi = null
                FireTVController.turnstileApi = null
                FireTVController.lastSyncTime = 0L
            }

            usesRemoteCommands() -> {
                RemoteCommands.mouseConnected = false
                RemoteCommands.apps = emptyChannels
            }

            // This branch also posts a ConnectionClosedEvent, in addition to the
            // DeviceChangedEvent posted at the end.
            usesAppShortcuts() -> {
                AppShortcuts.active = false

                AppShortcuts.client?.let { storedClient ->
                    storedClient.close()
                }

                AppShortcuts.shortcutApps = ArrayList()
                EventBus.getDefault().post(ConnectionClosedEvent())
            }

            else -> {

                // Only the first true flag's session is cleared here, but all three flags are
                // reset below whichever branch ran.
                if (this.usesGarraliaSession) {

                    GarraliaSession.api = null
                    GarraliaSession.authToken = null

                } else if (this.usesPelteVo) {

                    PelteVoHelper.sessionState = null
                    PelteVoHelper.sonyClientId = null
                    PelteVoHelper.statusCode = "0"

                } else if (this.usesPinDialog) {

                    PinDialogState.getInstance().disconnect()
                }
            }
        }

        // Only a device that reports itself connected is told to disconnect. In every case the
        // listener is removed and the field cleared.
        this.connectedDevice?.takeIf { storedDevice ->
            storedDevice.isConnected
        }?.let { storedDevice ->
            storedDevice.disconnect()
        }

        this.connectedDevice?.removeListener(CastManager.deviceListener)

        this.connectedDevice = null
        this.launchSession = null
        this.mediaControl = null

        this.usesGarraliaSession = false
        this.usesPinDialog = false
        this.usesPelteVo = false

        mediaServer?.let { storedServer ->
            storedServer.stop()
            this.mediaServer = null
        }

        // If no instance exists yet, the store is created with capacity 1. Key 0 is then set to
        // type_control on every disconnect.
        var favoriteStored = FavoritesStore.instance

        if (favoriteStored == null) {
            val initialCapacity = 1
            favoriteStored = FavoritesStore(initialCapacity)

            FavoritesStore.instance = favoriteStored
        }

        checkNotNull(favoriteStored)

        val key = 0
        favoriteStored.put(key, "type_control")

        // Posted last, after all state above is cleared, so subscribers that read CastManager see
        // no device.
        val deviceChangedEvent = DeviceChangedEvent()
        EventBus.getDefault().post(deviceChangedEvent)
    }

    // First non-loopback address resolved by AppUtils, or "" when none is found
    val localIp: String
        get() {
            // A setting, tvremote.local_ip, gives the address the TV fetches from (a TV on this machine: 127.0.0.1).
            System.getProperty("tvremote.local_ip")?.let { return it }
            // Any exception while enumerating interfaces (a null enumeration handed to
            // Collections.list included) also yields "".
            try {

                val interfaceIterator =
                    Collections.list(NetworkInterface.getNetworkInterfaces())

                for (networkInterface in interfaceIterator) {

                    val addresses = networkInterface.inetAddresses

                    addresses@ while (addresses.hasMoreElements()) {

                        val inetAddress = addresses.nextElement()
                        val loopbackAddress = inetAddress.isLoopbackAddress

                        if (loopbackAddress) {
                            continue@addresses
                        }

                        // A null result moves on to the next address, and after the last address
                        // to the next interface.
                        val ipv4Address = AppUtils.getIpv4Address(inetAddress)

                        if (ipv4Address != null) { return ipv4Address }

                    }
                }

            } catch (error: Exception) {
                return ""
            }

            return ""
        }

    /**
     * True whenever a device is stored, even one that has not finished connecting. isConnected
     * also asks the device.
     */
    fun hasDevice(): Boolean {
            return this.connectedDevice != null
        }

    /**
     * Each of these four returns false with no device and otherwise asks DeviceNames about the
     * stored device. disconnectDevice uses them to pick its teardown branch.
     */
    fun usesFireTv(): Boolean {
        connectedDevice?.let { device ->
            return DeviceNames.isFireTv(device)
        } ?: return false
    }

    fun usesRemoteCommands(): Boolean {
        connectedDevice?.let { device ->
            return DeviceNames.isCommandsDevice(device)
        } ?: return false
    }

    fun usesRemoteController(): Boolean {
        connectedDevice?.let { device ->
            return DeviceNames.isControllerDevice(device)
        } ?: return false
    }

    fun usesAppShortcuts(): Boolean {
        connectedDevice?.let { device ->
            return DeviceNames.isShortcutsDevice(device)
        } ?: return false
    }

    /**
     * usesFireTvController and usesRemoteClient both return usesFireTv, and usesTextSender returns
     * usesPelteVo.
     */
    fun usesFireTvController(): Boolean = usesFireTv()

    fun usesRemoteClient(): Boolean = usesFireTv()

    fun usesTextSender(): Boolean = usesPelteVo

    val usesRemoteController: Boolean
        get() = usesRemoteController()

    val connectedDeviceaService: ConnectableDevice?
        get() = connectedDevice

    // Connected through ConnectSDK: every brand ends its connect flow there (ListDeviceActivity.connectCastDevice)
    fun isConnected(): Boolean = connectedDevice?.isConnected == true

    // The TV's apps can be asked for now; the websocket brands (webOS, Samsung) answer a moment after connecting
    fun isReady(): Boolean = isConnected() && !needsDelay()

    /**
     * isReady is isConnected combined with the negation of this, so for a device that
     * usesRemoteCommands or usesAppShortcuts, isReady stays false for as long as that device is
     * stored.
     */
    fun needsDelay(): Boolean = usesRemoteCommands() || usesAppShortcuts()

    // The kind of TV connected, from its discovered services
    fun isRoku(): Boolean = connectedDevice?.let { DeviceNames.isRoku(it) } == true

    fun isSamsung(): Boolean = connectedDevice?.let { DeviceNames.isSamsung(it) } == true

    /**
     * isFireTV and isFireTv return usesFireTv, isRokuTv returns isRoku, isLgTv returns isLG and
     * isSamsungTv returns isSamsung; all of them are false with no device.
     */
    fun isFireTV(): Boolean = usesFireTv()

    fun isLG(): Boolean = connectedDevice?.let { DeviceNames.isLg(it) } == true

    fun isRokuTv(): Boolean = isRoku()

    fun isFireTv(): Boolean = usesFireTv()

    fun isLgTv(): Boolean = isLG()

    fun isSamsungTv(): Boolean = isSamsung()

    // The brands connected through their own session rather than ConnectSDK's services
    val isSony: Boolean
        get() = usesPelteVo

    /**
     * These depend only on the flags, not on connectedDevice, so they keep their value until
     * disconnectDevice resets the flags.
     */
    val isSonyTv: Boolean
        get() = usesPelteVo

    val isGarralia: Boolean
        get() = usesGarraliaSession

    val isGarraliaTv: Boolean
        get() = usesGarraliaSession

    val isAndroidTV: Boolean
        get() = usesPinDialog

    val isAndroidTv: Boolean
        get() = usesPinDialog

    // Which remote layout fits the connected TV: standard for Roku (and no TV), simple for Fire TV,
    // extended for Samsung, touch for LG, full for Sony, compact for Garralia, classic for Android TV
    fun usesStandardRemote(): Boolean = isRoku()

    /**
     * usesStandardRemote, usesSimpleRemote, usesExtendedRemote and usesTouchRemote return isRoku,
     * usesFireTv, isSamsung and isLG, so each is false with no device.
     */
    fun usesSimpleRemote(): Boolean = usesFireTv()

    fun usesExtendedRemote(): Boolean = isSamsung()

    fun usesTouchRemote(): Boolean = isLG()

    /**
     * fullRemoteEnabled, compactRemoteEnabled and classicRemoteEnabled read usesPelteVo,
     * usesGarraliaSession and usesPinDialog respectively.
     */
    val fullRemoteEnabled: Boolean
        get() = usesPelteVo

    val compactRemoteEnabled: Boolean
        get() = usesGarraliaSession

    val classicRemoteEnabled: Boolean
        get() = usesPinDialog

    // The remote screen's layout flags (RemoteViewModel): Roku's layout also serves when no TV is connected
    fun isPowerOn(): Boolean = usesStandardRemote()

    /**
     * isPowerOn, isStandby and isLocked resolve, through the remote checks above, to isRoku,
     * usesFireTv and isLG.
     */
    fun isStandby(): Boolean = usesSimpleRemote()

    fun isLocked(): Boolean = usesTouchRemote()

    /**
     * nightMode, soundOn and inputLocked likewise resolve to usesPelteVo, usesGarraliaSession and
     * usesPinDialog.
     */
    val nightMode: Boolean
        get() = fullRemoteEnabled

    val soundOn: Boolean
        get() = compactRemoteEnabled

    /**
     * None of these is cached: each read recomputes from current state. isCastingEnabled below
     * likewise takes the flow's value at the moment of the call.
     */
    val inputLocked: Boolean
        get() = classicRemoteEnabled

    // The TVs with a pointer start on the touchpad control type
    fun usesAlternateControl(): Boolean = usesRemoteCommands()

    // The cast service (the settings switch starts and stops it) is running
    fun isCastingEnabled(): Boolean = AppService.messageFlow.flow.value.active
}
}
