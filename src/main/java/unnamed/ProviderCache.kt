/*
 * Keeps one BaseAdPlatform per request key, found through AdapterCache on first request and reused
 * afterwards.
 */
package unnamed

class ProviderCache {

    @JvmField
    val providers = LinkedHashMap<Any, BaseAdPlatform>()

    fun getOrCreateProvider(request: AdRequest2): BaseAdPlatform? {
        // Failed lookups are not stored, so they are retried on every call.
        if (providers[request.key] == null) {
            val instance = AdapterCache.lazyInstance.value.findAdapter(ActivityTracker.context, request)
            if (instance != null) {
                providers[request.key] = instance
            }
            return instance
        } else {
            return providers[request.key]
        }

    }

}
