package unnamed

import android.content.res.Resources

object StatusBarUtils {
    /** The status bar's height in px, from the system dimen; 0 if absent. */
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
