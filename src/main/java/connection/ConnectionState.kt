package connection

/** The outcome of the last brand connection attempt from the device list. */
object ConnectionState {
    @JvmField
    var connected: Boolean = false

    var isConnected: Boolean
        get() = connected
        set(value) {
            connected = value
        }
}
