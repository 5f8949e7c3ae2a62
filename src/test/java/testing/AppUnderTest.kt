package testing

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.zalsanix.shop.ZalsanixApplication
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.StubBackend

/**
 * What the device and the server give the app under test: the backend stand-in where the app's
 * setting points, the Keystore stand-in, and a default network the app hears about through its
 * network callback. Runs before the activity starts.
 */
class AppUnderTest : ExternalResource() {
    lateinit var backend: StubBackend

    val app: ZalsanixApplication get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        backend = startBackend(app)
        setOnline(true)
    }

    override fun after() {
        backend.stop()
    }

    /** Tells the app's network callback the default network gained or lost validated internet. */
    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(cm).setNetworkCapabilities(network, capabilities)
        for (callback in shadowOf(cm).networkCallbacks) {
            if (online) callback.onCapabilitiesChanged(network, capabilities) else callback.onLost(network)
        }
    }
}
