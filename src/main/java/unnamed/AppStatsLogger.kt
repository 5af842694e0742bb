/*
 * Logs the app's statistics. Every log and save method takes a Component from EventLogger.logInfo
 * under the given name, adds its fields and commits it, while touchLastSeen only writes a
 * preference. The single instance is created on first use.
 */
package unnamed

import android.app.Activity
import android.os.Build

/** The app's own statistics: each call commits one event record through [EventLogger]. */
class AppStatsLogger private constructor() {
    /**
     * Every event starts here, so each public call produces exactly one committed record.
     */
    private fun event(name: String): Component = EventLogger.getInstance().logInfo(name)

    fun logEvent(name: String) = event(name).commit()

    fun logActiveEvent(name: String) = event(name).commit()

    fun logDurationEvent(name: String, duration: Long) = event(name).put("duration", duration).commit()

    fun logActivityEvent(name: String, activity: Activity) = event(name).put("activity", activity.javaClass.name).commit()

    fun saveEvent(name: String, status: String, country: String) =
        event(name).put("status", status).put("country", country).commit()

    /**
     * A null value is stored as "", and "at" is stamped with ClockUtils.now().
     */
    fun saveTimedValue(name: String, value: String?) =
        event(name).put("value", value ?: "").put("at", ClockUtils.now()).commit()

    fun saveDeviceInfo(name: String) = event(name).put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL)
        .put("sdk", Build.VERSION.SDK_INT).commit()

    fun saveAppInfo(name: String) = event(name).put("versionName", AdInitializer.getVersionName())
        .put("versionCode", AdInitializer.getVersionCode()).put("adtest", AdInitializer.getAdTestValue()).commit()

    /** Stamps when the app was last seen. */
    fun touchLastSeen() = PreferenceStore.putValue(LAST_SEEN, ClockUtils.now())

    /**
     * getLazyInstance hands out the Lazy without creating the logger. getInstance creates it on
     * its first call through Kotlin's synchronized lazy.
     */
    companion object {
        const val LAST_SEEN = "last_seen"
        private val lazyInstance = lazy { AppStatsLogger() }

        @JvmStatic
        fun getLazyInstance(): Lazy<AppStatsLogger> = lazyInstance

        @JvmStatic
        fun getInstance(): AppStatsLogger = lazyInstance.value
    }
}
