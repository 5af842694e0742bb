package unnamed

/** Watches whether any network reaches the internet. */
internal interface ConnectivityMonitor {
    fun isConnected(): Boolean

    fun shutdown()

    fun interface ConnectivityListener {
        fun onConnectivityChanged(isOnline: Boolean)
    }
}
