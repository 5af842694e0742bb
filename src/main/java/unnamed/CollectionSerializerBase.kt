/*
 * Writes a collection as a kotlinx.serialization list and reads one back through a mutable
 * builder. Subclasses supply the builder hooks for creating, sizing, inserting and turning it into
 * the result. All decoding runs through merge, which can extend an existing collection: decoded
 * elements are placed after the ones it already holds.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeCollection

/**
 * Serializer of a collection [C] of [E]: encoded as a list of its elements, decoded element by element
 * into a builder [B] that then becomes the result.
 */
internal abstract class CollectionSerializerBase<E, C : Collection<E>, B>(
    private val eSerializer: KSerializer<E>
) : KSerializer<C> {
    protected abstract fun newBuilder(): B
    protected abstract fun B.collectionSize(): Int
    protected abstract fun B.asResultSet(): C
    protected abstract fun C.toHashSet(): B
    protected abstract fun B.checkCapacity(size: Int)
    protected abstract fun B.insert(index: Int, element: E)

    override fun serialize(encoder: Encoder, value: C) {
        // The size is given before the elements, for encoders that write a length prefix.
        encoder.encodeCollection(descriptor, value.size) {
            value.forEachIndexed { index, element ->
                encodeSerializableElement(descriptor, index, eSerializer, element)
            }
        }
    }

    /** Decodes the elements and adds them to [previous] (or to a new builder). */
    @OptIn(ExperimentalSerializationApi::class)
    fun merge(decoder: Decoder, previous: C?): C {
        // A previous collection becomes a builder holding its elements; without one, an empty
        // builder is used.
        val builder = previous?.toHashSet() ?: newBuilder()
        // Decoded indexes are shifted by the builder's starting size. With 2 previous elements,
        // the first decoded element is inserted at index 2.
        val startIndex = builder.collectionSize()
        val composite = decoder.beginStructure(descriptor)
        // On the sequential path the count comes first, so the builder is sized once and indexes 0
        // until size are read in order. Otherwise the decoder hands out each index until
        // DECODE_DONE.
        if (composite.decodeSequentially()) {
            val size = composite.decodeCollectionSize(descriptor)
            builder.checkCapacity(size)
            for (index in 0 until size) readElement(composite, startIndex + index, builder)
        } else {
            while (true) {
                val index = composite.decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) break
                readElement(composite, startIndex + index, builder)
            }
        }
        // endStructure closes the list on either path before the builder is turned into the
        // result.
        composite.endStructure(descriptor)
        return builder.asResultSet()
    }

    override fun deserialize(decoder: Decoder): C = merge(decoder, null)

    private fun readElement(decoder: CompositeDecoder, index: Int, builder: B) {
        builder.insert(index, decoder.decodeSerializableElement(descriptor, index, eSerializer))
    }
}
