package unnamed

/** Watches whether any network reaches the internet. */
interface ConnectivityMonitor {
    fun isConnected(): Boolean

    fun shutdown()

    fun interface ConnectivityListener {
        fun onConnectivityChanged(isOnline: Boolean)
    }
}
