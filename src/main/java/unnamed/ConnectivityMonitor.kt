package unnamed

/** Watches whether the device can reach the internet. */
interface ConnectivityMonitor {
    fun isConnected(): Boolean

    fun shutdown()

    fun interface ConnectivityListener {
        fun onConnectivityChanged(isOnline: Boolean)
    }
}
