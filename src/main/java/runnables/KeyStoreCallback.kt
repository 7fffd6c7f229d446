package runnables

import app.support.FavoritesStore
import app.tvremote.tasks.PairingThread
import app.tvremote.tasks.PinDialogState

/**
 * Runs on the Android TV network thread once the key store is ready (kind 4): a TV paired before
 * is connected to, any other is paired first (its PIN is asked for).
 */
class KeyStoreCallback(private val pinState: PinDialogState, private val kind: Int) : Runnable {

    override fun run() {
        val pairedHost = FavoritesStore.getInstance().get(String::class.java, "android_device_paired")
        if (pairedHost != null && pairedHost == pinState.deviceIp) {
            pinState.connect()
        } else {
            val pairingThread = PairingThread(pinState)
            pinState.pairingThread = pairingThread
            pairingThread.start()
        }
    }
}
