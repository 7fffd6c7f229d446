package app.tvremote.tasks

import com.google.anymote.device.DeviceAdapter

/** The Anymote connection to the Android TV: the adapter the sender thread sends keys through. */
class AnymoteSession {
    var adapter: DeviceAdapter? = null

    @Synchronized
    fun close() {
        adapter?.stop()
        adapter = null
    }
}
