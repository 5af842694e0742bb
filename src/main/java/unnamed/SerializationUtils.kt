@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package unnamed

import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.CompositeDecoder as QgYFH7N9

/**
 * Returns the `Decodable` for the given [serialName], or throws if none is found.
 */
fun SerialProvider.decodeOrThrow(decoder: QgYFH7N9, serialName: String?): Decodable {
    return findDecodable(decoder, serialName) ?: SerializationErrors.missingDecoder(serialName, module)
}

/**
 * Returns the [EncodedValue] for the given value, or throws if none is found.
 */
fun SerialProvider.encodeOrThrow(encoder: Encoder, value: Any): EncodedValue {
    return findEncoded(encoder, value) ?: SerializationErrors.missingEncoder(value::class, module)
}
