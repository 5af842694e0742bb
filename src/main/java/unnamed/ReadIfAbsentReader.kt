/*
 * Wraps a JsonElementCursor, gives it readIfAbsent as its callback and keeps the callback's latest
 * answer, so isReadable reports it after the cursor moves.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal class ReadIfAbsentReader(descriptor: SerialDescriptor) {
    private val cursor: JsonElementCursor
    private var readable: Boolean = false

    init {
        cursor = JsonElementCursor(descriptor, ::readIfAbsent)
    }

    // A required element whose descriptor answers true may still be read when absent
    private fun readIfAbsent(descriptor: SerialDescriptor, index: Int): Boolean {
        // Only true for a non-optional element whose descriptor is nullable, such as a required
        // String? field.
        readable = !descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).isNullable
        return readable
    }

    val isReadable get() = readable

    val nextIndex get() = cursor.nextIndex()

    fun setPosition(position: Int) = cursor.setPosition(position)
}
