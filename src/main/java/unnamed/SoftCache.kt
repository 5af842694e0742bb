package unnamed

import java.lang.ref.SoftReference

class SoftCache {
    @Volatile
    @JvmField
    var cache: SoftReference<Any?> = SoftReference(null)

    @Synchronized
    fun getOrCreate(factory: () -> Any?): Any? {
        // Try to get from soft reference
        val cached = cache.get()
        if (cached != null) {
            return cached
        }

        // Create new value and store in soft reference
        val newValue = factory()
        cache = SoftReference(newValue)
        return newValue
    }
}
