package unnamed

import android.content.Context
import android.telephony.TelephonyManager

/** Facts of the app and of the device's network that the SDK reports. */
object AppInfo {
    /** The mobile country code of the network, else of the configuration; 0 when unknown. */
    @JvmStatic
    fun getMcc(context: Context): Int {
        val operator = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkOperator.orEmpty()
        return operator.take(3).toIntOrNull() ?: context.resources.configuration.mcc
    }

    /** The app's version name. */
    @JvmStatic
    fun getVersion(): String = AppVersionInfo.getVersionName(ApplicationHolder.getApplication())

    /** 1 for a debuggable build, else 0. */
    @JvmStatic
    fun getAppMode(): Int = if (DebugFlags.isDebugBuild()) 1 else 0
}
