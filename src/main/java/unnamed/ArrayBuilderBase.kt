package unnamed

/**
 * Base of the primitive array builders ([ByteArrayBuilder], [ShortArrayBuilder]): an expandable array
 * that grows through [ensureCapacity] and is copied out at the exact size of the stored data.
 * Each builder names its size and its result in its own way; the other one calls the first.
 */
abstract class ArrayBuilderBase {
    open fun size(): Int = getSize()

    open fun getSize(): Int = size()

    abstract fun ensureCapacity(capacity: Int = size() + 1)

    open fun toByteArray(): ByteArray = throw UnsupportedOperationException("not a byte array builder")

    open fun toArray(): ShortArray = throw UnsupportedOperationException("not a short array builder")
}
