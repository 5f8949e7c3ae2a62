package app.net2;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Answers whether the device's active network currently reports internet capability, using the
 * ConnectivityManager supplied at construction. Each call queries the network afresh, and nothing
 * is cached between calls.
 */
public final class NetworkCapabilityChecker implements ConnectivityObserver {
    public final ConnectivityManager connectivityManager;

    public NetworkCapabilityChecker(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final boolean hasInternet() {
        // When the active network has no capabilities, this returns false.
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Only the internet capability is tested, not validation, so a network that claims
        // internet but cannot reach it still counts as connected.
        return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
