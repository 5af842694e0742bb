/*
 * Describes a primitive with no elements: each element accessor throws IllegalStateException, and
 * equality and hashing depend only on serial name and kind.
 */
package unnamed

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * The descriptor of a builtin primitive serializer. (The library's public `PrimitiveSerialDescriptor`
 * refuses the builtin names such as "kotlin.Short".)
 */
@OptIn(SealedSerializationApi::class)
internal class PrimitiveDescriptor(override val serialName: String, override val kind: PrimitiveKind) : SerialDescriptor {
    /**
     * Zero, so no index is valid and the element accessors below can only throw.
     */
    override val elementsCount: Int get() = 0
    override fun getElementName(index: Int): String = noElements()
    override fun getElementIndex(name: String): Int = noElements()
    override fun isElementOptional(index: Int): Boolean = noElements()
    override fun getElementDescriptor(index: Int): SerialDescriptor = noElements()
    override fun getElementAnnotations(index: Int): List<Annotation> = noElements()

    /**
     * The Nothing return type lets every accessor call it whatever result type it declares.
     */
    private fun noElements(): Nothing = throw IllegalStateException("Primitive descriptor $serialName does not have elements")

    override fun equals(other: Any?): Boolean =
        other is PrimitiveDescriptor && serialName == other.serialName && kind == other.kind

    /**
     * Uses the same two fields as equals, so equal descriptors hash alike.
     */
    override fun hashCode(): Int = serialName.hashCode() + 31 * kind.hashCode()

    override fun toString(): String = "PrimitiveDescriptor($serialName)"
}
