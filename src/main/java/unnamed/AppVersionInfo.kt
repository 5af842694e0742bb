/*
 * Reads this app's own version code and version name from the package manager, and on a failed
 * lookup logs the error and returns 0 or an empty string.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

object AppVersionInfo {
    fun getVersionCode(context: Context): Int {
        return try {
            val packageManager = context.packageManager
            val info = packageManager.getPackageInfo(context.packageName, 0)
            info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError(e)
            0
        }
    }

    fun getVersionName(context: Context): String {
        return try {
            val packageManager = context.packageManager
            val info = packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName also becomes the empty string, so callers never receive null.
            info.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError(e)
            ""
        }
    }
}
