/*
 * Fans the game's value queries and notifications out to registered plugins: each get method
 * returns the first non-null answer in registration order, each on method reaches every plugin,
 * and lifecycle calls reach only plugins that also implement IStoreHost. Plugins sit in a
 * copy-on-write list, so a registration made while a call iterates does not disturb it; that call
 * keeps seeing the earlier list.
 */
package unnamed

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The one object the game talks to: answers with the first plugin that knows the key,
 * hands notifications and the launcher's lifecycle to every plugin.
 */
object PluginHub : ValueCallbacks, IStoreHost {
    private val plugins = CopyOnWriteArrayList<ValueCallbacks>()

    /** The game's own callbacks; events reach it through [ValueCallbacks.onEmpty]. */
    @JvmStatic
    var customEventsInterceptor: ValueCallbacks? = null

    @JvmStatic
    fun getInterceptor(): ValueCallbacks? = customEventsInterceptor

    @JvmStatic
    fun getCurrentActivity() = ActivityTracker.currentActivity

    @JvmStatic
    fun register(vararg callbacks: ValueCallbacks) {
        // Duplicates are kept, so a plugin registered twice is asked and notified twice.
        plugins.addAll(callbacks)
    }

    /** The hub's label for the version report: its plugins. */
    @JvmStatic
    fun getTag(): String = plugins.joinToString(",") { it.javaClass.simpleName }

    /**
     * Returns at the first non-null answer, so later plugins are not asked; with no plugins or
     * only null answers the result is null.
     */
    private inline fun <T> first(answer: (ValueCallbacks) -> T?): T? {
        for (plugin in plugins) answer(plugin)?.let { return it }
        return null
    }

    /**
     * Filters on each call, so lifecycle events reach whichever registered plugins implement
     * IStoreHost at that moment.
     */
    private inline fun hosts(call: (IStoreHost) -> Unit) = plugins.filterIsInstance<IStoreHost>().forEach(call)

    /**
     * For example, if the first plugin answers null and the second true, the result is true and
     * the third plugin is never consulted.
     */
    override fun getBoolean(path: String, index: Int, key: String): Boolean? = first { it.getBoolean(path, index, key) }
    override fun getFloat(path: String, index: Int, key: String): Float? = first { it.getFloat(path, index, key) }
    override fun getDouble(path: String, index: Int, key: String): Double? = first { it.getDouble(path, index, key) }
    override fun getInteger(path: String, index: Int, key: String): Int? = first { it.getInteger(path, index, key) }
    override fun getLong(path: String, index: Int, key: String): Long? = first { it.getLong(path, index, key) }
    override fun getString(path: String, index: Int, key: String): String? = first { it.getString(path, index, key) }
    override fun getObject(path: String, index: Int, key: String): Any? = first { it.getObject(path, index, key) }
    /**
     * Unlike the other getters, key comes before index here.
     */
    override fun getFlag(path: String, key: String, index: Int): Boolean? = first { it.getFlag(path, key, index) }

    override fun onBoolean(path: String, index: Int, value: Boolean, key: String) =
        plugins.forEach { it.onBoolean(path, index, value, key) }

    override fun onObject(path: String, index: Int, value: Boolean, key: String, `object`: Any?) =
        plugins.forEach { it.onObject(path, index, value, key, `object`) }

    override fun onEmpty(path: String, index: Int, key: String) = plugins.forEach { it.onEmpty(path, index, key) }

    override fun onJson(json: JSONObject) = plugins.forEach { it.onJson(json) }

    override fun onCreate(activity: Activity) = hosts { it.onCreate(activity) }
    override fun onStart(activity: Activity) = hosts { it.onStart(activity) }
    override fun onResume(activity: Activity) = hosts { it.onResume(activity) }
    override fun onPause(activity: Activity) = hosts { it.onPause(activity) }
    override fun onStop(activity: Activity) = hosts { it.onStop(activity) }
    override fun onDestroy(activity: Activity) = hosts { it.onDestroy(activity) }
    override fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) =
        hosts { it.onWindowFocusChanged(activity, hasFocus) }
}
