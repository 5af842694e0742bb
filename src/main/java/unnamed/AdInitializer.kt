/*
 * Collects app and device facts once at startup and serves them through getters and two shared
 * maps. init bumps a persisted launch counter, copies package metadata, resolves the installer,
 * and picks the ad mode and init time either from storage or fresh, depending on
 * AppClock.isActive. It then fills sharedCache and registers with AdjustTracker so that
 * onMediaSourceChange can refresh attribution entries in extras. getDeviceInfo rewrites extras
 * with build, screen, memory and tracker values. init must run before getDeviceInfo.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okio.internal.D
import okio.internal.G
import okio.internal.M
import okio.internal.r.d

object AdInitializer : MediaSourceListener {

    private val logTag = G.a(byteArrayOf(), byteArrayOf())

    /**
     * Filled by init and read back through getCachedValue; concurrent maps let other threads read
     * entries while they are written.
     */
    private val sharedCache: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Returned as-is by getDeviceInfo and also updated by onMediaSourceChange, so callers hold
     * this live instance.
     */
    private val extras: MutableMap<String, Any> = ConcurrentHashMap()

    private val sdkName: String = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )

    private val sdkVersion: String = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )

    private var launchCount: Int = 0
    private var firstInstallTime: Long = 0
    private var lastUpdateTime: Long = 0
    private var versionName = ""
    private var versionCode: Int = 0
    private var adMode: Int = 0
    private var initTime: Long = 0
    private var installerPackage = ""
    private var adTestValue = ""
    private var installId: String? = null

    fun getAdMode(): Int = adMode

    fun getCachedValue(key: String): Any? = sharedCache[key]

    fun getVersionName(): String = versionName

    fun getInstallerPackage(context: Context): String {
        // The value is cached only once it is non-empty; an empty result or an exception leaves it
        // empty, so the next call tries again.
        if (installerPackage.isEmpty()) {
            try {
                // Android R and later read the initiating package from install source info, while
                // older releases use getInstallerPackageName; a null on either path becomes an
                // empty string.
                installerPackage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val installSourceInfo = context.packageManager.getInstallSourceInfo(context.packageName)
                    installSourceInfo.initiatingPackageName ?: ""
                } else {
                    context.packageManager.getInstallerPackageName(context.packageName) ?: ""
                }
            } catch (e: Exception) {
                // the installer stays empty when it cannot be read
            }
        }
        return installerPackage
    }

    fun getAdTestValue(): String = adTestValue

    /**
     * Both times are 0 before init, so this is false until init has read them.
     */
    fun isUpdated(): Boolean = lastUpdateTime > firstInstallTime

    fun getLaunchCount(): Int = launchCount

    fun init(context: Context) {
        try {
            // The stored counter is read, incremented and written back: a first launch reads the
            // default 0 and stores 1.
            launchCount = PreferenceStore.getInt(
                G.a(byteArrayOf(), byteArrayOf()),
                0
            ) + 1
            PreferenceStore.putValue(
                G.a(byteArrayOf(), byteArrayOf()),
                launchCount
            )
            // Only NameNotFoundException is caught below; it abandons the remaining steps, so
            // fields set after this point keep their defaults, although the launch count is
            // already saved.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            context.packageName
            firstInstallTime = packageInfo.firstInstallTime
            lastUpdateTime = packageInfo.lastUpdateTime
            versionName = packageInfo.versionName.toString()
            versionCode = packageInfo.versionCode
            // Called for its side effect of filling installerPackage, which the next line caches.
            getInstallerPackage(context)
            sharedCache[G.a(byteArrayOf(), byteArrayOf())] = installerPackage
            // An active clock means earlier state exists, so the mode and time are restored from
            // storage; otherwise the clock is started, the current mode is stored, and now becomes
            // the init time.
            if (AppClock.isActive()) {
                adMode = PreferenceStore.getInt(G.a(byteArrayOf(), byteArrayOf()), AppInfo.getAppMode())
                initTime = TimeUtils.readStoredTimestamp(context)
            } else {
                ClockUtils.initialize()
                adMode = AppInfo.getAppMode()
                PreferenceStore.putValue(G.a(byteArrayOf(), byteArrayOf()), adMode)
                initTime = AppClock.currentTime()
                AppStatsLogger.getInstance().saveDeviceInfo(G.a(byteArrayOf(), byteArrayOf()))
            }
            // setAdTestValue keeps this stored value in step with the field afterwards.
            adTestValue = PreferenceStore.getString(G.a(byteArrayOf(), byteArrayOf()))
            Logger.logDebugTracker(logTag, "init adtest:$adTestValue")
            installId = resolveInstallId(context)
            // An empty release string is stored as an empty string rather than skipped.
            sharedCache[G.a(byteArrayOf(), byteArrayOf())] = if (TextUtils.isEmpty(Build.VERSION.RELEASE)) "" else Build.VERSION.RELEASE
            val locale = context.resources.configuration.locales[0]
            sharedCache[G.a(byteArrayOf(), byteArrayOf())] = locale.language
            sharedCache[G.a(byteArrayOf(), byteArrayOf())] = locale.country
            // Stored as 1 or 0 rather than as a Boolean.
            sharedCache[G.a(byteArrayOf(), byteArrayOf())] = getUpdatedFlag()
            sharedCache[G.a(byteArrayOf(), byteArrayOf())] = versionName
            sharedCache[G.a(byteArrayOf(), byteArrayOf())] = this.versionCode
            // Joined with a dot, so name X and version 2.1 give X.2.1.
            sharedCache[G.a(byteArrayOf(), byteArrayOf())] = "$sdkName.$sdkVersion"
            // This registration is what makes the tracker call onMediaSourceChange.
            AdjustTracker.get().addListener(this, false)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logDebugCommon(logTag, "Initialization exception: $e")
            e.printStackTrace()
        }
    }

    fun getVersionCode(): Int = versionCode

    fun getSdkName(): String = sdkName

    /**
     * Synchronized so that the compare, the assignment and the save from concurrent callers don't
     * interleave.
     */
    @Synchronized
    fun setAdTestValue(newValue: String) {
        val unchanged = adTestValue == newValue
        Logger.logDebugCommon(logTag, "put oldAdtest=$adTestValue Adtest=$newValue adtestChange=${!unchanged}")
        adTestValue = newValue
        // Only a changed value is persisted and triggers saveAppInfo; repeating the current value
        // just logs.
        if (!unchanged) {
            PreferenceStore.putValue(G.a(byteArrayOf(), byteArrayOf()), adTestValue)
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
            AppStatsLogger.getInstance().saveAppInfo(G.a(byteArrayOf(), byteArrayOf()))
        }
    }

    /**
     * Overwrites four extras entries each time the tracker reports a change, so a map already
     * returned by getDeviceInfo sees the new values.
     */
    override fun onMediaSourceChange() {
        extras[d.A] = (M.a(D.b) as D).a.p()
        extras[d.B] = AdjustTracker.get().mediaSource
        extras[d.C] = AdjustTracker.get().adgroup
        extras[d.D] = AdjustTracker.get().trackerName
    }

    fun getSdkVersion(): String = sdkVersion

    private fun resolveInstallId(context: Context): String {
        return AdvertisingIdStore.getInstallUuid(context)
    }

    fun getUpdatedFlag(): Int = if (isUpdated()) 1 else 0

    fun getAppLabel(context: Context): String {
        return try {
            val pm = context.packageManager
            val ai = pm.getApplicationInfo(context.packageName, 0)
            pm.getApplicationLabel(ai).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Every call rewrites extras and returns the same map object, not a copy.
     */
    fun getDeviceInfo(): MutableMap<String, Any> {
        extras[G.a(byteArrayOf(), byteArrayOf())] = G.a(byteArrayOf(), byteArrayOf())
        extras[G.a(byteArrayOf(), byteArrayOf())] = ConfigLoader.getBuildNumber(ApplicationHolder.getApplication())
        extras[G.a(byteArrayOf(), byteArrayOf())] = ConfigLoader.getVersion(ApplicationHolder.getApplication())
        extras[G.a(byteArrayOf(), byteArrayOf())] = ApplicationHolder.getApplication().packageName
        // The same id is stored under two keys.
        val advertisingId = AdvertisingIdStore.getOrFetchId(ApplicationHolder.getApplication())
        extras[G.a(byteArrayOf(), byteArrayOf())] = advertisingId
        extras[G.a(byteArrayOf(), byteArrayOf())] = advertisingId
        extras[G.a(byteArrayOf(), byteArrayOf())] = 1
        // Set only by init through resolveInstallId; before init, the !! throws
        // NullPointerException.
        extras[G.a(byteArrayOf(), byteArrayOf())] =
            installId!!
        extras[G.a(byteArrayOf(), byteArrayOf())] =
            Build.MANUFACTURER + "-" + Build.MODEL
        // Computed once: a nonzero total skips both the read and this entry later. A failed read
        // returns -1, and -1 / 1024 is 0 in integer division, so the next call tries again.
        if (totalMemoryKb == 0L) {
            totalMemoryKb = readTotalMemory() / 1024
            extras[G.a(byteArrayOf(), byteArrayOf())] = totalMemoryKb.toInt()
        }
        extras[G.a(byteArrayOf(), byteArrayOf())] = DensityUtil.getDensity()
        val screenSize = DensityUtil.getScreenSize()
        // Width and height are concatenated with no separator, so 1080 and 2340 give "10802340".
        extras[G.a(byteArrayOf(), byteArrayOf())] = screenSize.x.toString() + screenSize.y
        extras[G.a(byteArrayOf(), byteArrayOf())] = DensityUtil.getOrientation()
        extras[d.a.f()] = AdjustTracker.get().mediaSource
        extras[d.a.b()] = AdjustTracker.get().adgroup
        extras[d.a.a()] = AdjustTracker.get().trackerName
        extras[d.a.g()] = D.b.a().m()
        return extras
    }

    /**
     * -1 means the value has not been parsed yet or the last attempt failed.
     */
    private var cachedTotalMemory: Long = -1L
    private var totalMemoryKb: Long = 0L

    // Parses the second field of the first line once and caches the result.
    fun readTotalMemory(): Long {
        // A successful parse is served from cache, while a failed one leaves -1, so the file is
        // read again on the next call.
        if (cachedTotalMemory != -1L) return cachedTotalMemory
        var br: BufferedReader? = null
        var fr: FileReader? = null
        try {
            fr = FileReader(G.a(byteArrayOf(), byteArrayOf()))
            br = BufferedReader(fr, 4 * 1024)
            val line = br.readLine()
            if (line != null) {
                // Trailing empty fields are dropped, and the second field is parsed as a Long:
                // fields "X" and "8000000" give 8000000. A non-numeric field throws
                // NumberFormatException, which is caught below and leaves -1.
                val parts = line.split(Regex(G.a.decode(byteArrayOf(), byteArrayOf()))).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size > 1) {
                    cachedTotalMemory = parts[1].toLong()
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Each close has its own try, so a failure closing the reader still lets the file
            // reader close.
            try {
                br?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                fr?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return cachedTotalMemory
    }
}
