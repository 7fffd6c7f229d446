package app.cast.listeners

import app.support.FavoritesStore

import app.tvremote.support.ActionDispatcher

import app.tvremote.tasks.PinDialogState

import app.firetv.commands.FireTVController

import app.commands.RemoteCommands


import app.remote.control.CaptureLambda
import app.remote.control.RemoteController

import shortcuts.AppShortcuts

import app.peltevo.PelteVoHelper

import app.garralia.pairing.GarraliaSession

import app.websocket.client.WebSocketClient

import app.events.ConnectionClosedEvent
import app.events.DeviceChangedEvent

import app.server.MediaServer

import app.mirror.ActionCallback
import app.mirror.MainActivityCallback

import app.imaging.ImageTransforms

import app.strings.LocaleHelper

import util.StringHelper

import app.devices.DeviceNames

import app.bus.EventBus

import android.graphics.Bitmap
import android.graphics.BitmapFactory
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

import app.exif.ExifReader

import java.io.File
import java.io.FileOutputStream
import java.net.NetworkInterface
import java.util.Collections

import app.util.AppUtils

import app.websocket.WebSocket

import app.media.ConnectionMode
import app.media.MediaType

object CastManager {

    var usesPelteVo: Boolean = false

    var usesPinDialog: Boolean = false

    var usesGarraliaSession: Boolean = false

    @JvmField
    var connectedDevice: ConnectableDevice? = null

    @JvmField
    var launchSession: LaunchSession? = null

    var mediaControl: MediaControl? = null

    @JvmField
    var currentItem: MediaItem? = null

    @JvmField
    var mediaServer: MediaServer? = null

    var connectionMode: ConnectionMode = ConnectionMode.DIRECT

    var readyCallback: ActionCallback? = null

    var pairingCallback: MainActivityCallback? = null

    var connectionCallback: CaptureLambda? = null

    var pendingValue: Int? = null

    @JvmField
    var cancelCallback: ActionDispatcher? = null

    var secondaryReadyCallback: ActionCallback? =
        null

    val deviceListener =
        CastDeviceListener() // Handles lifecycle callbacks

    val photoListener =
        PhotoLaunchListener() // will handle success/failure
    val mediaListener = MediaLaunchListener()
    val mirrorListener = MirrorLaunchListener()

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
                    val serviceNames = if (connectedServiceNames != null) LocaleHelper.lowercase(
                        "getDefault(...)",
                        connectedServiceNames,
                        "toLowerCase(...)"
                    ) else ""
                    serviceNames.contains("chromecast")
                } != true
            ) {
                val bitmap = BitmapFactory.decodeFile(mediaUrl)

                try {
                    // Throws into the catch below when the file could not be decoded
                    val validImage = bitmap!!

                    // Create a ExifReader to check the photo if is rotated or not
                    val exifReader = ExifReader(mediaUrl);
                    val orientation = exifReader.getTag("Orientation")?.let { orientationTag ->

                        try {
                            orientationTag.getIntValue(exifReader.byteOrder)
                        } catch (flipError: NumberFormatException) {
                            1
                        }

                    } ?: 1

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

                    val tempImageName = item.name ?: "temp.png"

                    val context = RemoteApplication.instance
                    val file = File(RemoteApplication.instance.cacheDir, tempImageName)

                    val outputStream = FileOutputStream(file)
                    finalImageBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        outputStream
                    )
                    outputStream.close()

                    mediaUrl =
                        "${RemoteApplication.instance.applicationContext.cacheDir}${File.separator}$tempImageName"

                } catch (imageValidationError: Exception) {
                    imageValidationError.printStackTrace()
                }
            }

            // NOTE: Serve the file from a local web server on this device's IP

            val application = RemoteApplication.instance
            val localPort = RemoteApplication.instance.resources.getInteger(R.integer.local_server_port)
            val usableServer = MediaServer(port = localPort)

            usableServer.mediaType = MediaType.IMAGE
            mediaServer = usableServer

            usableServer.filePath = mediaUrl
            usableServer.mediaType = item.itemType

            mediaServer?.start()

            mediaUrl =
                "http://$localIp:$localPort$mediaUrl" // update URL so the device accesses the file through the local server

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

        when (item.itemType) {
            MediaType.IMAGE -> {
                val mediaInfo = MediaInfo.Builder(
                    mediaUrl,
                    "image/jpeg"
                ).setTitle(mediaName).setIcon(mediaUrl).build()
                this.connectedDevice?.getCapability(MediaPlayer::class.java)?.let { player -> player.displayImage(mediaInfo, this.photoListener) }
            }

            MediaType.VIDEO -> {
                val mediaInfo = MediaInfo.Builder(
                    mediaUrl,
                    "video/mp4"
                ).setTitle(mediaName)
                    .setIcon("https://developers.google.com/cast/images/audio_video_lp.png")
                    .setDescription("Cast video from Remocast app")
                    .build()

                this.connectedDevice?.getCapability(MediaPlayer::class.java)?.let { mediaPlayer ->
                    mediaPlayer.playMedia(
                        mediaInfo,
                        true,
                        mediaListener
                    )
                }
            }

            MediaType.AUDIO -> {

                val audioArtist =
                    if (item is Song) item.artist ?: "Play Online" else "Play Online"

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

    fun disconnectDevice() {

        val emptyChannels = emptyList<Nothing>()

        when {
            usesRemoteController() -> {

                RemoteController.client = null
                RemoteController.channels = emptyChannels

                RemoteController.connection?.let { storedConnection ->
                    storedConnection.connected = false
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

            usesAppShortcuts() -> {
                AppShortcuts.active = false

                AppShortcuts.client?.let { storedClient ->
                    storedClient.close()
                }

                AppShortcuts.shortcutApps = ArrayList()
                EventBus.getDefault().post(ConnectionClosedEvent())
            }

            else -> {

                if (this.usesGarraliaSession) {

                    GarraliaSession.api = null
                    GarraliaSession.authToken = null

                } else if (this.usesPelteVo) {

                    PelteVoHelper.sessionState = null
                    PelteVoHelper.sonyClientId = null
                    PelteVoHelper.statusCode = "0"

                } else if (this.usesPinDialog) {

                    PinDialogState.instance().reset()
                }
            }
        }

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

        var favoriteStored = FavoritesStore.instance

        if (favoriteStored == null) {
            val initialCapacity = 1
            favoriteStored = FavoritesStore(initialCapacity)

            FavoritesStore.instance = favoriteStored
        }

        checkNotNull(favoriteStored)

        val key = 0
        favoriteStored.put(key, "type_control")

        val deviceChangedEvent = DeviceChangedEvent()
        EventBus.getDefault().post(deviceChangedEvent)
    }

    // First non-loopback address resolved by AppUtils, or "" when none is found
    val localIp: String
        get() {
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

                        val ipv4Address = AppUtils.getIpv4Address(inetAddress)

                        if (ipv4Address != null) { return ipv4Address }

                    }
                }

            } catch (error: Exception) {
                return ""
            }

            return ""
        }

    val hasDevice: Boolean
        get() {
            return this.connectedDevice != null
        }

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
}
