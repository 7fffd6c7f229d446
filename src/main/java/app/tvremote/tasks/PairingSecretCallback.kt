package app.tvremote.tasks

import android.os.Handler
import android.os.Looper
import com.google.polo.pairing.PairingListener

/**
 * Asked by the pairing session for the secret the TV shows: the PIN dialog is shown on the main
 * thread (TaskRunnable 0), and the pairing thread waits until the PIN is sent or the dialog is
 * cancelled (null).
 */
class PairingSecretCallback(private val pairingThread: PairingThread) : PairingListener {

    override fun onSecretRequested(): ByteArray? {
        Handler(Looper.getMainLooper()).post(TaskRunnable(0, pairingThread.pinDialog, pairingThread))
        synchronized(pairingThread) {
            while (pairingThread.secret == null && !pairingThread.cancelled) {
                (pairingThread as Object).wait()
            }
        }
        val secret = pairingThread.secret
        if (pairingThread.cancelled || secret == null) {
            return null
        }
        return pairingThread.hexToBytes(secret)
    }
}
