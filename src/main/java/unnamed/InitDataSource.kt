package unnamed

import okio.internal.D
import okio.internal.M

/** The SDK's init data: values of the app's config; its listeners are the core SDK's ([D]). */
object InitDataSource {
    fun addListener(listener: SdkListener) = (M.a(D.b) as D).a(listener)

    fun getString(key: String): String = ConfigLoader.getString2(key, "")
}
