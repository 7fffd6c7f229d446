/*
 * Exposes connectivity as a LiveData value that is true when the active network uses Wi-Fi,
 * cellular or ethernet and false otherwise. On becoming active it posts that state once and
 * registers a callback, built around this LiveData, with the ConnectivityManager. On becoming
 * inactive it unregisters that same callback.
 */
package app.util

import X1.NetworkCallbackAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData

class NetworkLiveData(private val context: Context) : LiveData<Boolean?>() {
    private val connectivityManager: ConnectivityManager
    /**
     * Assigned on each onActive and read in onInactive; LiveData calls onInactive only after
     * onActive, so the field is set by then.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    init {
        this.connectivityManager =
            this.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    override fun onActive() {
        super.onActive()

        // Connected when the active network uses Wi-Fi, cellular or ethernet
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = manager.activeNetwork
        val capabilities: NetworkCapabilities? =
            if (activeNetwork != null) manager.getNetworkCapabilities(activeNetwork) else null
        val initialState = capabilities != null &&
            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        // postValue delivers on the main thread later, so observers may see the value after
        // onActive returns. No active network, or no capabilities for it, gives false.
        this.postValue(initialState)
        // From API 24 the callback follows the system default network. Earlier levels register it
        // against a request built from two transport types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.networkCallback = NetworkCallbackAdapter(this, 3)
            this.connectivityManager.registerDefaultNetworkCallback(this.networkCallback)
        } else {
            this.networkCallback = NetworkCallbackAdapter(this, 3)
            this.connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().addTransportType(0).addTransportType(1).build(),
                this.networkCallback
            )
        }
    }

    override fun onInactive() {
        super.onInactive()
        // This undoes the registration from onActive; the next activation creates and registers a
        // new callback object.
        this.connectivityManager.unregisterNetworkCallback(this.networkCallback)
    }
}
