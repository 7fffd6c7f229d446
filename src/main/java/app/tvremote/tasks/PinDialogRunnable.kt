package app.tvremote.tasks

import android.util.Log
import com.google.anymote.RemoteProto
import runnables.KeyStoreCallback
import javax.net.ssl.SSLSocket

/**
 * Android TV connection steps by kind: 0 closes the socket of a connection being dropped, 1 is the
 * sender thread (sends the queued keys until stopped), 2 connects again after pairing.
 */
class PinDialogRunnable(private val pinDialog: PinDialogState, private val kind: Int) : Runnable {
    // Taken now: disconnect() clears the field right after starting kind 0.
    private val socket: SSLSocket? = pinDialog.socket

    override fun run() {
        when (kind) {
            0 -> try {
                socket?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            1 -> try {
                while (!pinDialog.stopped) {
                    val event = synchronized(pinDialog.pendingKeys) {
                        if (pinDialog.pendingKeys.isEmpty()) null else pinDialog.pendingKeys.removeAt(0)
                    }
                    if (event == null) {
                        Thread.sleep(20)
                        continue
                    }
                    val adapter = pinDialog.sender?.adapter ?: continue
                    try {
                        adapter.sendKeyEvent(
                            event.code,
                            if (event.type == 2) RemoteProto.Action.DOWN else RemoteProto.Action.UP
                        )
                    } catch (e: Exception) {
                        Log.e("AnymoteSender", "Failed to send key", e)
                    }
                }
            } catch (e: InterruptedException) {
                // disconnect() stops the sender
            }

            else -> pinDialog.handler?.post(KeyStoreCallback(pinDialog, 4))
        }
    }
}
