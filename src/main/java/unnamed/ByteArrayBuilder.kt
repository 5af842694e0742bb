/*
 * Collects bytes one at a time into a buffer that doubles when full, and copies out only the bytes
 * written.
 */
package unnamed

import java.util.Arrays

internal class ByteArrayBuilder(bufferWithData: ByteArray) : ArrayBuilderBase() {
    private var buffer: ByteArray = bufferWithData
    /**
     * The given array counts as already written: a 3-byte array starts the size at 3, so new bytes
     * follow it.
     */
    private var count: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    fun writeByte(b: Byte) {
        // The base's default argument asks for size() + 1, room for one more byte.
        ensureCapacity()
        this.buffer[this.size()] = b
        count += 1
    }

    override fun ensureCapacity(capacity: Int) {
        // A full 10-byte buffer asked for 11 grows to max(11, 20) = 20.
        if (buffer.size < capacity) buffer = Arrays.copyOf(
            buffer,
            Math.max(capacity, buffer.size * 2)
        )
    }

    override fun size(): Int = count

    override fun toByteArray(): ByteArray {
        return Arrays.copyOf(buffer, size())
    }
}
