package unnamed

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Implementation of [ObjectPool] for heap buffers of a fixed size.
 *
 * @property capacity is the size of each pooled buffer in bytes.
 */
public class FixedSizeBufferPool(maxSize: Int, private val capacity: Int) : ObjectPool<ByteBuffer>(maxSize) {
    override fun validate(instance: ByteBuffer) {
        check(instance.capacity() == capacity)
        check(!instance.isDirect)
    }

    override fun create(): ByteBuffer = ByteBuffer.allocate(capacity)

    override fun reset(instance: ByteBuffer): ByteBuffer {
        // Move the limit to the capacity
        (instance as Buffer).clear()
        // Change the endianness to default.
        instance.order(ByteOrder.BIG_ENDIAN)
        return instance
    }
}
