package unnamed

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.AbstractPolymorphicSerializer

@OptIn(InternalSerializationApi::class)
typealias SerialProvider = AbstractPolymorphicSerializer<*>

typealias Decodable = DeserializationStrategy<*>

typealias EncodedValue = SerializationStrategy<*>

/** The base class whose subclasses the provider looks up. */
@OptIn(InternalSerializationApi::class)
val SerialProvider.module: KClass<*> get() = baseClass

/** The deserializer registered for the subclass [serialName], or null. */
@OptIn(InternalSerializationApi::class)
fun SerialProvider.findDecodable(decoder: CompositeDecoder, serialName: String?): Decodable? =
    findPolymorphicSerializerOrNull(decoder, serialName)

/** The serializer registered for the class of [value], or null. */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
fun SerialProvider.findEncoded(encoder: Encoder, value: Any): EncodedValue? =
    (this as AbstractPolymorphicSerializer<Any>).findPolymorphicSerializerOrNull(encoder, value)
