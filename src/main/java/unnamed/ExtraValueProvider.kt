package unnamed

import android.os.Bundle

/** Values the current Activity was started with: its intent's extras, and its data as a number's text. */
object ExtraValueProvider {
    private fun extras(): Bundle? = ActivityTracker.currentActivity?.intent?.extras

    @JvmStatic
    fun getIntText(): String = ActivityTracker.currentActivity?.intent?.dataString.orEmpty()

    @JvmStatic
    fun getInt(name: String): Int? = extras()?.get(name) as? Int

    @JvmStatic
    fun getBoolean(name: String): Boolean? = extras()?.get(name) as? Boolean

    @JvmStatic
    fun getString(name: String): String? = extras()?.get(name)?.toString()

    @JvmStatic
    fun getFloat(name: String): Float? = extras()?.get(name) as? Float
}
