package unnamed

import okio.internal.D
import okio.internal.M

/** The SDK's init data: values of the app's config; its listeners are the core SDK's ([D]). */
object InitDataSource {
    fun addListener(listener: SdkListener) = (M.a(D.b) as D).a(listener)

    fun getString(key: String): String = ConfigLoader.getString(key, "")

    /** The type of the active network (as the system names it); empty when offline. */
    val networkType: String get() = NetworkUtil.getNetworkType()

    /** The install's placement, a value of the app's config. */
    fun getPlacement(): String = getString("placement")
}
