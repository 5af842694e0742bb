/*
 * Caches adapters by request.adapterClassName so AdapterRegistry is asked once per name it
 * resolves. A null result is not cached, so the registry is asked again on the next call. One
 * shared instance is created lazily.
 */
package unnamed

import android.content.Context

class AdapterCache {

    private val adapterCache = mutableMapOf<String, AdPlatform>()

    fun findAdapter(context: Context, request: AdRequest2): AdPlatform? {
        val className = request.adapterClassName
        return adapterCache[className] ?: run {
            val adapter = AdapterRegistry.find(className)
            adapter?.let {
                adapterCache[className] = it
                it
            }
        }
    }

    companion object {
        val lazyInstance: Lazy<AdapterCache> = lazy { AdapterCache() }
    }
}
