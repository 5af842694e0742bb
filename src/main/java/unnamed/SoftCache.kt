package unnamed

import java.lang.ref.SoftReference

class SoftCache<T> {
    @Volatile
    @JvmField
    var cache: SoftReference<T?> = SoftReference(null)

    @Synchronized
    fun getOrCreate(factory: () -> T): T {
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
