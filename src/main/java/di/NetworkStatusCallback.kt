/*
 * Drives the monitor's state flow from connectivity callbacks: each capability change recomputes
 * online, and a lost network forces it false.
 */
package di

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import network.NetworkMonitor

/** Online only while the default network has internet access and has been validated. */
class NetworkStatusCallback(private val monitor: NetworkMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        // Internet alone is not enough; an unvalidated network still reads as offline.
        monitor.state.value = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    override fun onLost(network: Network) {
        monitor.state.value = false
    }
}
