package app.network

import java.net.InetAddress

/** A local address of the phone, with the display name of the network interface it belongs to. */
class NetworkAddress(val address: InetAddress, val interfaceName: String)
