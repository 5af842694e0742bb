package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * [ConnectivityMonitor] implementation based on [ConnectivityManager] callbacks.
 *
 * Listens for network availability changes and re-evaluates whether any network has
 * the [NetworkCapabilities.NET_CAPABILITY_INTERNET] capability.
 *
 * @param connectivityManager The system [ConnectivityManager] service.
 * @param listener The callback to notify on connectivity state changes.
 */
internal class NetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: ConnectivityMonitor.ConnectivityListener
) : ConnectivityMonitor {

    /** Network callback registered with [ConnectivityManager]. */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            refreshConnectivity(network, connected = true)
        }

        override fun onLost(network: Network) {
            refreshConnectivity(network, connected = false)
        }
    }

    init {
        val builder = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
    }

    /**
     * Iterates all active networks and returns whether any has the INTERNET capability.
     *
     * @return `true` if at least one network reports internet capability.
     */
    override fun isConnected(): Boolean =
        connectivityManager.allNetworks.any { network ->
            hasInternetCapability(network)
        }

    /** Unregisters the network callback from [ConnectivityManager]. */
    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * Checks whether a specific [network] has the INTERNET capability.
     *
     * @param network The network to check.
     * @return `true` if the network is capable of reaching the internet.
     */
    private fun hasInternetCapability(network: Network): Boolean {
        val caps = connectivityManager.getNetworkCapabilities(network)
        return caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * Re-evaluates global connectivity after a change on [changedNetwork].
     *
     * Uses [connected] for the changed network (arrival/departure) rather than
     * querying it directly. For all other networks, the actual capability is queried.
     *
     * @param changedNetwork The network that triggered the callback.
     * @param connected Whether [changedNetwork] is now available (`true`) or lost (`false`).
     */
    private fun refreshConnectivity(changedNetwork: Network, connected: Boolean) {
        val hasInternet = connectivityManager.allNetworks.any { network ->
            if (network == changedNetwork) connected else hasInternetCapability(network)
        }
        listener.onConnectivityChanged(hasInternet)
    }

}
