package handlers

import android.util.Log
import com.google.anymote.common.ErrorListener
import com.google.anymote.common.ReceiverListener

/**
 * The Android TV connection's listeners by kind: 15 is told of the TV's messages, 16 of a failed
 * connection.
 */
class AnymoteHandler(private val kind: Int) : ReceiverListener, ErrorListener {

    override fun onMessage(type: Int, text: String) {
        Log.d("AnymoteSender", "Message $type from the TV: $text")
    }

    override fun onIoError(message: String?, cause: Throwable?) {
        Log.e("AnymoteSender", "Connection error: $message", cause)
    }
}
