/*
 * Builds a class-kind serial descriptor whose element names and optional flags are filled in order
 * by addElement; names map back to indices through a map built lazily from the filled array.
 */
package unnamed

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder

/**
 * A descriptor whose elements are added one by one with [addElement], as generated serializers do
 * (the library's own class is internal). Subclasses describe the elements themselves.
 */
@OptIn(SealedSerializationApi::class)
abstract class PluginGeneratedSerialDescriptor(
    override val serialName: String,
    @Suppress("UNUSED_PARAMETER") generatedSerializer: Any?,
    final override val elementsCount: Int
) : SerialDescriptor, NullableSerialDescriptorCompat {
    /**
     * Index of the last added element; starting at -1 makes the first addElement write slot 0.
     */
    private var added = -1
    private val names = Array(elementsCount) { "[UNINITIALIZED]" }
    private val optional = BooleanArray(elementsCount)
    /**
     * Built on first use, so every addElement must come before any name lookup or elementNames
     * read. Unfilled slots keep the placeholder name, and a repeated name maps to its last index.
     */
    private val indices: Map<String, Int> by lazy { names.withIndex().associate { it.value to it.index } }

    override val kind: SerialKind get() = StructureKind.CLASS
    override val annotations: List<Annotation> get() = emptyList()
    override val elementNames: Set<String> get() = indices.keys

    /**
     * More than elementsCount calls run past the arrays and throw ArrayIndexOutOfBoundsException.
     */
    fun addElement(name: String, isOptional: Boolean = false) {
        names[++added] = name
        optional[added] = isOptional
    }

    override fun getElementName(index: Int): String = names[index]
    /**
     * An unknown name gives CompositeDecoder.UNKNOWN_NAME instead of throwing.
     */
    override fun getElementIndex(name: String): Int = indices[name] ?: CompositeDecoder.UNKNOWN_NAME
    override fun isElementOptional(index: Int): Boolean = optional[index]
    override fun getElementAnnotations(index: Int): List<Annotation> = emptyList()
}
