package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/** The state of the app's network, from the system's ConnectivityManager. */
object NetworkUtil {
    @Suppress("DEPRECATION")
    private fun active(): NetworkInfo? =
        (ApplicationHolder.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo

    @JvmStatic
    fun isNetworkAvailable(): Boolean = active()?.isConnected == true

    @JvmStatic
    fun isWifiNetwork(): Boolean = active()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true

    @JvmStatic
    fun isMobileNetwork(): Boolean = active()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE } == true

    /** The type's name (WIFI, MOBILE, ...), "" without a network. */
    @JvmStatic
    fun getNetworkType(): String = active()?.takeIf { it.isConnected }?.typeName ?: ""
}
