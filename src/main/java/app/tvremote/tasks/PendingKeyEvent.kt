package app.tvremote.tasks

import com.google.anymote.RemoteProto

/** A key waiting for the sender thread: type 2 is a key-down, 3 a key-up. */
class PendingKeyEvent {
    var code: RemoteProto.RemoteKeyCode? = null
    var type: Int = 0
}
