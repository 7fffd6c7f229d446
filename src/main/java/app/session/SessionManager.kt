package app.session

import app.stream.MirrorSession

/** Keeps a mirror stream going: its state, and resume(), which starts the stream again. */
class SessionManager(val session: MirrorSession) {
    val state = SessionState()

    companion object {
        /** Starts the stream; [restart] stops a running one first. */
        fun resume(manager: SessionManager, restart: Boolean) {
            if (restart) manager.session.stop()
            manager.session.start()
            manager.state.running = true
        }
    }
}

/** DisconnectedState until the stream runs. */
class SessionState {
    var running = false

    fun current(): Any = if (running) this else DisconnectedState
}

object DisconnectedState
