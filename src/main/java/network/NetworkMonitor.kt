package network

import android.net.ConnectivityManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the device is online, kept up to date by its default-network callback. */
class NetworkMonitor {
    lateinit var connectivityManager: ConnectivityManager
    lateinit var state: MutableStateFlow<Boolean>
    lateinit var online: StateFlow<Boolean>
    lateinit var callback: ConnectivityManager.NetworkCallback
    var registered = false
}
