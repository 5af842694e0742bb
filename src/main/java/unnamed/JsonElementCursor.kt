package unnamed

import java.util.BitSet
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder

/**
 * Marks the elements of [descriptor] that were read; [nextIndex] gives the next unmarked element that
 * [readIfAbsent] accepts (marking the ones it passes over), or [CompositeDecoder.UNKNOWN_NAME] when none is left.
 */
internal class JsonElementCursor(
    private val descriptor: SerialDescriptor,
    private val readIfAbsent: (SerialDescriptor, Int) -> Boolean
) {
    private val marks = BitSet(descriptor.elementsCount)

    fun setPosition(index: Int) = marks.set(index)

    fun nextIndex(): Int {
        while (true) {
            val index = marks.nextClearBit(0)
            if (index >= descriptor.elementsCount) return CompositeDecoder.UNKNOWN_NAME
            marks.set(index)
            if (readIfAbsent(descriptor, index)) return index
        }
    }
}
