/*
 * Supplies HashSet-specific operations to CollectionSerializerBase so sets can be encoded and
 * decoded, with HashSet as both the builder and the result type.
 */
package unnamed

import java.util.HashSet

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

internal class HashSetSerializer<E>(
    eSerializer: KSerializer<E>
) : CollectionSerializerBase<E, Set<E>, HashSet<E>>(eSerializer) {

    override val descriptor: SerialDescriptor = HashSetDescriptor(eSerializer.descriptor)

    override fun HashSet<E>.collectionSize(): Int = size

    override fun HashSet<E>.asResultSet(): Set<E> = this

    override fun HashSet<E>.checkCapacity(size: Int) {
        // A HashSet needs no capacity reserved up front.
    }

    /**
     * The index is ignored; duplicate decoded elements collapse into one entry.
     */
    override fun HashSet<E>.insert(index: Int, element: E) {
        add(element)
    }

    override fun Set<E>.toHashSet(): HashSet<E> {
        // Reuses the set when it already is a HashSet, otherwise copies it into a new one.
        return (this as? HashSet<E>) ?: HashSet(this)
    }

    override fun newBuilder(): HashSet<E> = HashSet()
}
