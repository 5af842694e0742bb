@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package unnamed

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.AbstractPolymorphicSerializer

/**
 * Returns the deserializer for the given [serialName], or throws if none is found.
 */
fun AbstractPolymorphicSerializer<*>.decodeOrThrow(decoder: CompositeDecoder, serialName: String?): DeserializationStrategy<*> {
    return findDecodable(decoder, serialName) ?: SerializationErrors.missingDecoder(serialName, baseClass)
}

/**
 * Returns the serializer for the given value, or throws if none is found.
 */
fun AbstractPolymorphicSerializer<*>.encodeOrThrow(encoder: Encoder, value: Any): SerializationStrategy<*> {
    return findEncoded(encoder, value) ?: SerializationErrors.missingEncoder(value::class, baseClass)
}

/** The deserializer registered for the subclass [serialName], or null. */
fun AbstractPolymorphicSerializer<*>.findDecodable(decoder: CompositeDecoder, serialName: String?): DeserializationStrategy<*>? =
    findPolymorphicSerializerOrNull(decoder, serialName)

/** The serializer registered for the class of [value], or null. */
@Suppress("UNCHECKED_CAST")
fun AbstractPolymorphicSerializer<*>.findEncoded(encoder: Encoder, value: Any): SerializationStrategy<*>? =
    (this as AbstractPolymorphicSerializer<Any>).findPolymorphicSerializerOrNull(encoder, value)
