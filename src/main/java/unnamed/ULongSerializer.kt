/*
 * Serializes ULong as an inline value stored through the Long serializer. Encoding reinterprets
 * the bits as a Long and decoding converts them back, so values above Long.MAX_VALUE show up as
 * negative longs in the output.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

object ULongSerializer : KSerializer<ULong> {

    // 透過 InlinePrimitiveDescriptor 描述 ULong 類型，底層以 Long 的序列化器存儲
    override val descriptor: SerialDescriptor = InlinePrimitiveDescriptor("kotlin.ULong", Long.serializer())

    /**
     * The conversion is lossless in both directions: ULong.MAX_VALUE is written as -1 and reads
     * back as ULong.MAX_VALUE.
     */
    fun decodeValue(decoder: Decoder): ULong = decoder.decodeInline(descriptor).decodeLong().toULong()
    fun encodeValue(encoder: Encoder, value: ULong) = encoder.encodeInline(descriptor).encodeLong(value.toLong())

    override fun deserialize(decoder: Decoder): ULong = decodeValue(decoder)
    override fun serialize(encoder: Encoder, value: ULong) = encodeValue(encoder, value)
}
