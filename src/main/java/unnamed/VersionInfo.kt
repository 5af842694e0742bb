package unnamed

import android.os.Build
import okio.internal.D
import okio.internal.M

/** Version facts for the reports: the platform, the SDK's version, the channel (the store that installed the app), the device model. */
object VersionInfo {
    const val platform = "android"

    val version: String
        get() = AdInitializer.getSdkVersion()

    fun getChannel(): String = (M.a(D.b) as D).a.p()

    fun getDeviceModel(): String = Build.MODEL
}
