package unnamed

import kotlin.collections.ArrayDeque

internal abstract class CharArrayPool {
    /** It is used to maintain the pool size limit. */
    private var totalSize = 0

    private val buffers: ArrayDeque<CharArray> = ArrayDeque()

    /** Takes a pooled buffer, or allocates a new one of [size] if the pool is empty. */
    protected fun obtain(size: Int) = synchronized(this) {
        buffers.removeLastOrNull()
            ?.also { totalSize -= it.size }
    } ?: CharArray(size)

    /**
     * Returns the [array] that _may_ be reused later,
     * its content will be discarded (the array _will not_ get modified).
     */
    protected fun recycle(array: CharArray) = synchronized(this) {
        if (totalSize + array.size < PoolLimits.maxTotalChars()) {
            totalSize += array.size
            buffers.addLast(array)
        }
    }
}
