/*
 * Bitmap cache that holds bitmaps only through weak references, several per key, so the garbage
 * collector can take them; get returns the largest entry still live. Dead references stay until
 * clearCollected runs, which happens every few set or get calls through countOperation and on
 * low-memory trims. trimMemory, set and get are synchronized on the instance.
 */
package unnamed

import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import android.graphics.Bitmap
import coil.memory.MemoryCache
import java.lang.ref.WeakReference

class WeakBitmapCache : BitmapCache {

    private val cache = mutableMapOf<MemoryCache.Key, MutableList<Entry>>()
    private var operationCount = 0

    // Collected references are swept once every few operations.
    private fun countOperation() {
        // The postfix increment compares the old value, so a sweep runs on the eleventh counted
        // call after each reset to 0.
        if (operationCount++ >= 10) {
            clearCollected()
        }
    }

    @Synchronized
    override fun trimMemory(level: Int) {
        // TRIM_MEMORY_UI_HIDDEN is above TRIM_MEMORY_RUNNING_LOW yet excluded, so merely hiding
        // the UI does not trigger a sweep.
        if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN) {
            clearCollected()
        }
    }

    @Synchronized
    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        val values = cache.getOrPut(key) { mutableListOf() }
        val hash = System.identityHashCode(bitmap)
        val entry = Entry(hash, WeakReference(bitmap), extras, size)
        // Entries are kept ordered by size, largest first; an entry for the same bitmap is replaced.
        var inserted = false
        for (i in values.indices) {
            val cachedEntry = values[i]
            // Example: with sizes [100, 50], a new bitmap of size 50 skips 100 and is inserted at
            // index 1, giving [100, 50 new, 50 old]. The identity hash is only a quick check
            // before comparing the referent itself.
            if (size < cachedEntry.size) {
                continue
            }
            if (cachedEntry.hash == hash && cachedEntry.reference.get() === bitmap) {
                values[i] = entry
            } else {
                values.add(i, entry)
            }
            inserted = true
            break
        }
        if (!inserted) {
            values += entry
        }
        countOperation()
    }

    @Synchronized
    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        // A missing key returns null without counting an operation; dead entries are skipped here,
        // not removed.
        val values = cache[key] ?: return null
        val value = values.firstNotNullOfOrNull { entry ->
            entry.reference.get()?.let { MemoryCache.Value(it, entry.extras) }
        }
        countOperation()
        return value
    }

    fun clearCollected() {
        operationCount = 0
        val iterator = cache.values.iterator()
        while (iterator.hasNext()) {
            val entries = iterator.next()
            if (entries.size <= 1) {
                if (entries.firstOrNull()?.reference?.get() == null) {
                    iterator.remove()
                }
            } else {
                // offset counts removed entries so the index stays in step with the shrinking list
                var offset = 0
                for (i in 0 until entries.size) {
                    val index = i - offset
                    val entry = entries[index]
                    if (entry.reference.get() == null) {
                        entries.removeAt(index)
                        offset++
                    }
                }
                if (entries.isEmpty()) {
                    iterator.remove()
                }
            }
        }
    }

    class Entry(
        val hash: Int,
        val reference: WeakReference<Bitmap>,
        val extras: Map<String, Any>,
        val size: Int
    )
}
