/*
 * Gives the Android release version string, or "" when the platform returns null.
 */
package unnamed

import android.os.Build

object OsInfo {
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""
}
