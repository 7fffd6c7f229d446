/*
 * Passes ConnectSDK device lifecycle events on to CastManager. Readiness invokes the ready
 * callback and, for a commands device, also schedules a TvActionRunnable on the main thread. A
 * disconnect or a failed connection tears CastManager down and reports false through
 * connectionCallback, and a pairing request forwards its type. Disconnect, pairing and
 * connection-failure events each log a Firebase Analytics event with no parameters, and a failed
 * connection also sends its error to Crashlytics.
 */
package app.cast.listeners

import app.tvremote.webos.RemoteCommands
import app.tvremote.webos.TvActionRunnable


import app.events.DeviceChangedEvent

import util.StringHelper

import org.greenrobot.eventbus.EventBus

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.service.DeviceService
import com.connectsdk.service.command.ServiceCommandError
import com.google.firebase.crashlytics.FirebaseCrashlytics

import solmenia.app.tvremote.application.RemoteApplication

class CastDeviceListener : ConnectableDeviceListener {

    override fun onDeviceReady(device: ConnectableDevice) {

        // usesRemoteCommands reads CastManager.connectedDevice, so this branch runs only if that
        // field already holds a commands-kind device when the ready event arrives.
        if (CastManager.usesRemoteCommands()) {

            val mouseConnected = RemoteCommands.mouseConnected

            // The runnable fires 500 ms later on the main thread, which is after readyCallback
            // below has already been invoked.
            Handler(Looper.getMainLooper()).postDelayed(
                TvActionRunnable(0),
                500L
            )
        }

        CastManager.readyCallback?.invoke() // NOTE: Device ready callback
    }

    override fun onDeviceDisconnected(device: ConnectableDevice) {

        // Because this runs first, the callback below sees connectedDevice already null and the
        // brand flags cleared.
        CastManager.disconnectDevice()
        CastManager.connectionCallback?.invoke(
            false
        ) // NOTE: disconnected callback

        val analyticsParams = Bundle()
        // The second argument equals the event name's length, 18 characters here. The same holds
        // in every truncate call in these listeners.
        val analyticsEvent =
            StringHelper.truncate(40, 18, 0, "zz_tv_disconnected", "substring(...)")

        val application = RemoteApplication.instance
        RemoteApplication.instance.firebaseAnalytics.logEvent(analyticsEvent, analyticsParams)
    }

    override fun onPairingRequired(
        device: ConnectableDevice?,
        service: DeviceService?,
        pairingType: DeviceService.PairingType
    ) { // NOTE: Called when a device requires pairing

        // The device and service arguments are not used. Only the pairing type reaches the
        // callback.
        CastManager.pairingCallback?.invoke(pairingType)

        val pairingParams = Bundle()
        val pairingEvent =
            StringHelper.truncate(40, 22, 0, "zz_tv_pairing_required", "substring(...)")

        val application = RemoteApplication.instance
        RemoteApplication.instance.firebaseAnalytics.logEvent(pairingEvent, pairingParams)
    }

    /**
     * Capability changes are ignored here. playItem asks for the MediaPlayer capability anew on
     * each call.
     */
    override fun onCapabilityUpdated(
        device: ConnectableDevice?,
        added: MutableList<String>?,
        removed: MutableList<String>?
    ) { // NOTE: Called when a device's capabilities have been updated
    }

    override fun onConnectionFailed(
        device: ConnectableDevice?,
        error: ServiceCommandError?
    ) { // NOTE: Called when a device connection failed

        CastManager.disconnectDevice()
        val event = DeviceChangedEvent()
        // disconnectDevice has already posted one DeviceChangedEvent, so subscribers receive a
        // second one for the same failure.
        EventBus.getDefault().post(event) // NOTE: Notify and post about device changed
        CastManager.connectionCallback?.invoke(
            false
        ) // NOTE: failed connection callback

        val analyticsParams = Bundle()
        val analyticsEvent =
            StringHelper.truncate(40, 20, 0, "zz_tv_connect_failed", "substring(...)")

        val application = RemoteApplication.instance
        RemoteApplication.instance.firebaseAnalytics.logEvent(analyticsEvent, analyticsParams)

        // A null error still logs the analytics event above but records nothing in Crashlytics.
        if (error != null) {
            FirebaseCrashlytics.getInstance()
                .recordException(error) // NOTE: When the error is not null we send it to Crashlytics
        }
    }
}
