/*
 * Loads one JSON configuration, found through the R.raw.LRU and R.string.LRU resources, and serves
 * its fields. loadJson first looks in a shared map keyed by resource id or resource name. If that
 * misses, it reads from a raw resource, then a named resource, then an asset, and stores whichever
 * succeeds. init stores a context and warms that map on a single-thread executor. getString and
 * getInt read through that stored context, while the other getters take a context and keep their
 * first non-zero or non-empty value in a field.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import defpackage.R
import java.util.concurrent.ConcurrentHashMap
import okio.internal.G
import org.json.JSONObject

object ConfigLoader : Runnable {
    /**
     * Shared by every lookup. A raw-resource hit is stored under the id's decimal text, and a
     * resource or asset hit under the name string, so later calls can match either key.
     */
    private val cache = ConcurrentHashMap<String, JSONObject>(20)
    private var cachedAppId = ""
    private var cachedBuildNumber = 0
    private var cachedDeviceId = ""
    private var cachedLabel = ""
    private var cachedName = ""
    private var cachedRegion = ""
    private var cachedVersion = 0
    /**
     * Set only by init. Until then, getString and getInt get null from loadConfig and return their
     * defaults.
     */
    private var appContext: Context? = null
    @JvmField
    val keyConstant: String = G.a(byteArrayOf(), byteArrayOf())

    // Checks the cache by resource id and by name, then tries the raw resource, the named resource and the asset.
    private fun loadJson(context: Context?, i: Int, i2: Int): JSONObject? {
        if (context == null) return null
        cache[i.toString()]?.let { return it }
        val string = context.resources.getString(i2)
        if (!TextUtils.isEmpty(string)) {
            cache[string]?.let { return it }
        }
        // This order sets precedence: a raw resource wins over a named resource, which wins over
        // an asset.
        val loadRawResource = JsonResourceLoader.loadRawResource(context, i)
        if (loadRawResource != null) {
            cache[i.toString()] = loadRawResource
            return loadRawResource
        }
        val loadResource = JsonResourceLoader.loadResource(context, string)
        if (loadResource != null) {
            cache[string] = loadResource
            return loadResource
        }
        val loadAsset = JsonResourceLoader.loadAsset(context, string)
        if (loadAsset != null) {
            cache[string] = loadAsset
        }
        // Null when all three sources fail. Nothing is cached in that case, so the next call tries
        // them all again.
        return loadAsset
    }

    fun getBuildNumber(context: Context?): Int {
        // Zero doubles as "not loaded", so a config value of 0 or a missing key is looked up again
        // on every call; getVersion works the same way.
        if (cachedBuildNumber != 0) return cachedBuildNumber
        val loadConfig = loadConfig(context)
        val optInt = loadConfig?.optInt(G.a(byteArrayOf(), byteArrayOf())) ?: 0
        if (optInt != 0) cachedBuildNumber = optInt
        return optInt
    }

    fun getVersion(context: Context?): Int {
        if (cachedVersion != 0) return cachedVersion
        val loadConfig = loadConfig(context)
        val optInt = loadConfig?.optInt(G.a(byteArrayOf(), byteArrayOf())) ?: 0
        if (optInt != 0) cachedVersion = optInt
        return optInt
    }

    fun loadConfig(context: Context?): JSONObject? {
        return loadJson(
            context,
            R.raw.LRU,
            R.string.LRU
        )
    }

    fun getDeviceId(context: Context?): String? {
        if (!TextUtils.isEmpty(cachedDeviceId)) return cachedDeviceId
        val loadConfig = loadConfig(context)
        val optString = loadConfig?.optString(G.a(byteArrayOf(), byteArrayOf()), "") ?: ""
        // An empty result leaves the field empty, so the lookup repeats on the next call.
        // getAppId, getRegion and getName follow the same rule.
        if (TextUtils.isEmpty(cachedDeviceId)) cachedDeviceId = optString
        return optString
    }

    fun getAppId(context: Context?): String? {
        if (!TextUtils.isEmpty(cachedAppId)) return cachedAppId
        val loadConfig = loadConfig(context)
        val optString = loadConfig?.optString(G.a(byteArrayOf(), byteArrayOf()), "") ?: ""
        if (TextUtils.isEmpty(cachedAppId)) cachedAppId = optString
        return optString
    }

    fun getRegion(context: Context?): String? {
        if (!TextUtils.isEmpty(cachedRegion)) return cachedRegion
        val loadConfig = loadConfig(context)
        val optString = loadConfig?.optString(G.a(byteArrayOf(), byteArrayOf()), "") ?: ""
        if (TextUtils.isEmpty(cachedRegion)) cachedRegion = optString
        return optString
    }

    fun getName(context: Context?): String? {
        if (!TextUtils.isEmpty(cachedName)) return cachedName
        val loadConfig = loadConfig(context)
        val optString = loadConfig?.optString(G.a(byteArrayOf(), byteArrayOf()), "") ?: ""
        if (TextUtils.isEmpty(cachedName)) cachedName = optString
        return optString
    }

    fun getString(str: String, defaultValue: String): String {
        val config = loadConfig(appContext)
        if (config != null) {
            val optString: String? = config.optString(str, defaultValue)
            // The value read from the config is returned even when it is empty; defaultValue is
            // used only when there is no config.
            if (optString != null) return optString
        }
        return defaultValue
    }

    fun getInt(str: String, i: Int = 0): Int
    {
        val config = loadConfig(appContext)
        return if (config != null) {
            config.optInt(str, i)
        } else {
            i
        }
    }

    fun init(context: Context) {
        appContext = context
        // Loading runs off the caller's thread. Getters called before it finishes load the config
        // themselves through the same cache.
        ThreadUtils.getSingleExecutor().execute(this)
    }

    override fun run() {
        val context = appContext
        if (context != null) {
            loadConfig(context)
        }
    }
}
