/*
 * Wraps a serial descriptor to present its nullable form: kind, annotations, the inline flag and
 * every element query are forwarded to the original. Only the serial name gets a trailing question
 * mark, and isNullable is fixed to true.
 */
@file:OptIn(kotlinx.serialization.SealedSerializationApi::class)

package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

@ExperimentalSerializationApi
class NullableSerialDescriptor(val original: SerialDescriptor) : SerialDescriptor, NullableSerialDescriptorCompat {
    /**
     * Computed once at construction, so an original named Foo yields Foo?.
     */
    override val serialName: String = original.serialName + "?"
    override val elementNames: Set<String> = DescriptorNames.of(original)
    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)
    override val elementsCount: Int get() = original.elementsCount
    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)
    override fun getElementIndex(name: String): Int = original.getElementIndex(name)
    override val isNullable: Boolean get() = true
    override val annotations: List<Annotation> get() = original.annotations
    override val kind: SerialKind get() = original.kind
    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)
    override fun getElementName(index: Int): String = original.getElementName(index)
    override val isInline: Boolean get() = original.isInline
    /**
     * Compares only the wrapped originals, so wrappers of equal descriptors match, but a wrapper
     * never equals a plain original.
     */
    override fun equals(other: Any?): Boolean = other is NullableSerialDescriptor && original == other.original
    /**
     * Multiplying by 31 usually sets the wrapper's hash apart from the original's, for example 5
     * becomes 155.
     */
    override fun hashCode(): Int = original.hashCode() * 31
    override fun toString(): String = "$original?"
}
