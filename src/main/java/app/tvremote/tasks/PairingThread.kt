/*
 * Runs one client pairing handshake with a device on a background thread, using the key store,
 * address and retry counter held by a PinDialogState. run() builds an SSL socket from the key
 * store's key managers and wraps it in a pairing context and session. The session uses a
 * hexadecimal encoding option of length 6, then blocks in doPair with a callback built around this
 * thread. sendPin stores the user's secret and notifies this object's monitor, and
 * PinDialogState.disconnect sets cancelled under the same monitor. Success saves the server
 * certificate and records the device as paired; success, wrong PIN and exceptions each log an
 * analytics event named from the dialog's prefix.
 */
package app.tvremote.tasks

import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.polo.pairing.ClientPairingSession
import com.google.polo.pairing.PairingContext
import com.google.polo.pairing.message.EncodingOption
import com.google.polo.ssl.DummySSLSocketFactory
import com.google.polo.ssl.SSLSocketFactoryWrapper
import com.google.polo.wire.WireFormat
import app.support.FavoritesStore
import javax.net.ssl.SSLSocket

class PairingThread(val pinDialog: PinDialogState): Thread() {
    var session: ClientPairingSession? = null
    @JvmField
    var secret: String? = null
    /**
     * Set by PinDialogState.disconnect under this object's monitor; when doPair then fails, run()
     * skips the wrong-PIN event and the finish call.
     */
    var cancelled = false

    /** Decodes a hex string into bytes. */
    fun hexToBytes(s: String): ByteArray {
        // Each byte takes two hex characters, so empty or odd-length input is rejected; "0aff"
        // yields 0x0a and 0xff, the latter stored as -1 after toByte, and non-hex characters make
        // parseInt throw NumberFormatException.
        if (s.isEmpty() || s.length % 2 != 0) throw IllegalArgumentException("Bad input string.")
        val bytes = ByteArray(s.length / 2)
        for (i in bytes.indices) {
            bytes[i] = Integer.parseInt(
                s.substring(2 * i, 2 * (i + 1)), 16
            ).toByte()
        }
        return bytes
    }

    /**
     * Tears down the session only if one was created, then disconnects the shared dialog state and
     * reports the result to its connection state.
     */
    fun finish(success: Boolean) {
        session?.teardown()

        pinDialog.disconnect()
        pinDialog.connectionState.onResult(success)
    }

    @Synchronized
    fun sendPin(secret: String) {
        if (this.secret != null)
            throw IllegalStateException("Secret already set: " + this.secret)

        this.secret = secret

        (this as Object).notify()
    }

    override fun run() {
        try {
            val socketFactory: SSLSocketFactoryWrapper = try {
                DummySSLSocketFactory.fromKeyManagers(pinDialog.keyStore.keyManagers())
            } catch (e: Exception) {
                e.printStackTrace()

                // retryCount lives on the shared dialog state and is not reset here: failures 1
                // and 2 start a new KeyStoreTask, and the third calls finish(false).
                pinDialog.retryCount++
                if (pinDialog.retryCount < 3) {
                    KeyStoreTask(pinDialog).execute(pinDialog.activity)
                }
                else finish(false)

                return
            }
            val socket: SSLSocket = try {
                socketFactory.createSocket(pinDialog.deviceIp, 6467) as SSLSocket
            } catch (e: Exception) {
                e.printStackTrace()

                // Shares the same retry budget as key-manager failures, since both increment
                // retryCount.
                pinDialog.retryCount++
                if (pinDialog.retryCount < 3) {
                    KeyStoreTask(pinDialog).execute(pinDialog.activity)
                }
                else finish(false)

                return
            }
            val context: PairingContext = try {
                PairingContext.fromSslSocket(socket, false /* asServer */)
            } catch (e: Exception) {
                e.printStackTrace()

                // The socket is already open at this point, so it is closed before reporting
                // failure.
                socket.close()
                finish(false)

                return
            }
            session = ClientPairingSession(
                WireFormat.PROTOCOL_BUFFERS.getWireInterface(context), context, "AndroidTV", "TV Remote"
            )

            val encodingTypeHex = EncodingOption(EncodingOption.EncodingType.ENCODING_HEXADECIMAL, 6)
            session!!.addInputEncoding(encodingTypeHex)
            session!!.addOutputEncoding(encodingTypeHex)

            // Blocks this thread until the handshake ends; the callback is built around this
            // thread, whose secret field sendPin fills.
            val success = session!!.doPair(PairingSecretCallback(this))

            if (success) {
                Log.d("AndroidTVPairing", "Success")

                var eventName = pinDialog.eventPrefix + "paired"

                val params = Bundle()
                // Names are cut to at most 40 characters: a 36-character prefix plus "paired"
                // gives 42, and only the first 40 are logged; a null prefix is concatenated as
                // "null".
                var charLimit = kotlin.math.min(40, eventName.length)
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, charLimit), params)

                // The certificate goes to the key store wrapper, whose key store createSslSocket
                // later turns into trust managers.
                val cert = context.serverCertificate
                pinDialog.keyStore.saveServerCertificate(cert)

                if (FavoritesStore.instance == null) {
                    FavoritesStore.instance = FavoritesStore(1)
                }
                val favorites = FavoritesStore.instance
                favorites!!.put(pinDialog.deviceIp, "android_device_paired")

                // Posted to the main looper after 200 ms instead of running on this pairing
                // thread.
                Handler(Looper.getMainLooper()).postDelayed(PinDialogRunnable(pinDialog, 2), 200)
            }
            else if (!cancelled) {
                val eventName = pinDialog.eventPrefix + "wrongpin"

                val params = Bundle()
                val charLimit = kotlin.math.min(40, eventName.length)
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, charLimit), params)

                finish(true)
            }

            socket.close()
        }
        catch (e: Exception) {
            // Any exception after the socket factory is built, including from doPair, logs
            // pairing_failed and reports false.
            e.printStackTrace()

            val eventName = pinDialog.eventPrefix + "pairing_failed"

            val params = Bundle()
            val charLimit = kotlin.math.min(40, eventName.length)
            RemoteApplication.instance.firebaseAnalytics.logEvent(eventName.substring(0, charLimit), params)

            finish(false)
        }
    }
}
