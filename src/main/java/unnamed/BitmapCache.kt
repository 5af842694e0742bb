package unnamed

import android.graphics.Bitmap
import coil.memory.MemoryCache

/** A memory cache of bitmaps, each stored with its extras and its size. */
interface BitmapCache {
    fun get(key: MemoryCache.Key): MemoryCache.Value?
    fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int)
    fun trimMemory(level: Int)
}
