/*
 * Builds the app's shared objects at process start: database, preference store, network monitor
 * and order sync go into one graph, which a container wraps. It seeds the monitor's online state
 * from the current default network and registers its callback, then starts sync on the sync scope.
 * It also builds a chat support URL and supplies the image loader with memory and disk caches.
 * onTerminate cancels the container scope, unregisters the callback and closes the API client and
 * database.
 */
package app.zalsanix.shop

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.api.apiBaseUrl
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import app.schema.AppDatabase
import di.AppContainer
import di.AppGraph
import di.NetworkStatusCallback
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.NetworkMonitor
import okio.Path.Companion.toOkioPath
import orders.sync.OrderSync
import prefs.PreferenceStore

class ZalsanixApplication : Application(), SingletonImageLoader.Factory {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer

    lateinit var appGraph: AppGraph

    /**
     * Builds a second container from appGraph on first access, so accessing it before onCreate
     * assigns appGraph fails.
     */
    val containerLazy = lazy { AppContainer(appGraph) }

    lateinit var whatsappUrl: String

    override fun newImageLoader(context: Context): ImageLoader =
        ImageLoader.Builder(context).apply {
            memoryCache { MemoryCache.Builder().maxSizePercent(context).build() }
            // The disk cache sits under the app cache directory in image_cache, so the system may
            // clear it.
            diskCache { DiskCache.Builder().directory(cacheDir.resolve("image_cache").toOkioPath()).build() }
        }.build()

    override fun onCreate() {
        super.onCreate()
        // Set before the graph is built, so anything reading the global base URL during
        // construction sees the resource value.
        apiBaseUrl = getString(R.string.api_base_url)

        val database = AppDatabase(applicationContext, 2)
        val preferences = PreferenceStore().apply {
            sharedPreferences = applicationContext.getSharedPreferences(
                "zalsanix_secure",
                Context.MODE_PRIVATE
            )
        }
        val network = NetworkMonitor()
        network.connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // One flow backs both the writable state and the read-only online view, so writes to state
        // reach collectors of online; it starts false until the check below.
        val state = MutableStateFlow(false)
        network.state = state
        network.online = state.asStateFlow()
        network.callback = NetworkStatusCallback(network)
        appGraph = AppGraph(database, preferences, network, OrderSync())

        container = AppContainer(appGraph)

        val connectivityManager = network.connectivityManager
        // The registered flag stops the same callback from being registered twice.
        if (!network.registered) {
            connectivityManager.registerDefaultNetworkCallback(network.callback)
            network.registered = true
            val activeNetwork = connectivityManager.activeNetwork
            // With no default network, activeNetwork is null, capabilities stay null, and state
            // becomes false.
            val capabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
            // Online only when the default network has internet access and has been validated.
            network.state.value = capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }

        val sync = container.sync
        // Start runs on the sync scope, so onCreate does not wait for it.
        sync.scope.launch { sync.start() }

        // Only characters 0 to 9 are kept, so a leading plus sign or any spaces are dropped before
        // the link is built.
        val digits = "+600000000000".filter { it in '0'..'9' }
        // A number with no digits fails startup instead of producing a link without a number.
        if (digits.isEmpty()) {
            throw IllegalArgumentException("support WhatsApp number has no digits: '+600000000000'")
        }
        whatsappUrl = "https://wa.me/$digits"
    }

    override fun onTerminate() {
        // The scope is cancelled first, so container coroutines stop before the resources they use
        // are closed.
        container.scope.cancel()
        val graph = container.graph
        val network = graph.network
        if (network.registered) {
            try {
                // Unregistering a callback the manager does not know throws
                // IllegalArgumentException; it is caught so shutdown goes on.
                network.connectivityManager.unregisterNetworkCallback(network.callback)
            } catch (e: IllegalArgumentException) {
                // The callback was not registered any more.
            }
            // Cleared even when unregistering threw, so the flag matches the manager.
            network.registered = false
        }
        graph.apiClient.close()
        graph.database.close()
        super.onTerminate()
    }
}
