package unnamed

/** The pool of the 16K char buffers that [JsonStringReader] reads into. */
internal object CharArrayCache : CharArrayPool() {
    private const val BATCH_SIZE = 16 * 1024

    fun take(): CharArray = obtain(BATCH_SIZE)

    fun release(array: CharArray) {
        // Only arrays of the pool's own size go back into it
        if (array.size == BATCH_SIZE) recycle(array)
    }
}
