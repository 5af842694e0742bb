package unnamed

import android.content.pm.ApplicationInfo

object DebugFlags {
    /** The app is built debuggable. */
    @JvmStatic
    fun isDebugBuild(): Boolean = ApplicationHolder.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
