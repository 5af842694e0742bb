/*
 * Decodes kotlinx.serialization values from an already parsed JsonElement tree, using
 * NamedValueDecoder's tag stack. Each element of a descriptor becomes a tag, and the subclass's
 * currentElement turns a tag into its JSON element. Primitives are read from that element as a
 * JsonPrimitive. A nested serializable value is passed, together with its element, to
 * json.decodeFromJsonElement. beginStructure returns this same decoder, so a structure's fields
 * are read through the same tags.
 */
package unnamed

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.NamedValueDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.double
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.modules.SerializersModule

/**
 * Decodes the elements of a JSON tree [value]: each element has a tag ([elementTag]) and
 * [currentElement] finds the element of a tag; nested values are decoded by [json].
 */
@OptIn(InternalSerializationApi::class, SealedSerializationApi::class)
internal abstract class JsonTreeDecoder(
    final override val json: Json,
    open val value: JsonElement,
    protected val polymorphicDiscriminator: String?
) : NamedValueDecoder(), JsonDecoder {
    override val serializersModule: SerializersModule get() = json.serializersModule

    abstract fun currentElement(tag: String): JsonElement

    /**
     * Tags default to the descriptor's element names. Since elementName delegates here, a subclass
     * that overrides this changes the tag used for every field lookup.
     */
    open fun elementTag(descriptor: SerialDescriptor, index: Int): String = descriptor.getElementName(index)

    override fun elementName(descriptor: SerialDescriptor, index: Int): String = elementTag(descriptor, index)

    /**
     * At the top level no tag has been pushed yet, so the whole tree is returned.
     */
    override fun decodeJsonElement(): JsonElement = currentTagOrNull?.let { currentElement(it) } ?: value

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = this

    override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T {
        // Without a current tag, the deserializer runs on this decoder itself. With a tag, json
        // decodes that tag's element on its own.
        val tag = currentTagOrNull ?: return deserializer.deserialize(this)
        return json.decodeFromJsonElement(deserializer, currentElement(tag))
    }

    private fun primitive(tag: String): JsonPrimitive = currentElement(tag).jsonPrimitive

    /**
     * Only the JsonNull object counts as null, and the check is by identity.
     */
    override fun decodeTaggedNotNullMark(tag: String): Boolean = currentElement(tag) !== JsonNull
    override fun decodeTaggedBoolean(tag: String): Boolean = primitive(tag).boolean
    /**
     * The value is read as an Int and then narrowed, which keeps only the low bits: 300 becomes 44
     * as a Byte.
     */
    override fun decodeTaggedByte(tag: String): Byte = primitive(tag).int.toByte()
    override fun decodeTaggedShort(tag: String): Short = primitive(tag).int.toShort()
    override fun decodeTaggedInt(tag: String): Int = primitive(tag).int
    override fun decodeTaggedLong(tag: String): Long = primitive(tag).long
    override fun decodeTaggedFloat(tag: String): Float = primitive(tag).float
    override fun decodeTaggedDouble(tag: String): Double = primitive(tag).double
    /**
     * single() throws unless the content is exactly one character, so "ab" fails.
     */
    override fun decodeTaggedChar(tag: String): Char = primitive(tag).content.single()
    override fun decodeTaggedString(tag: String): String = primitive(tag).content
    override fun decodeTaggedEnum(tag: String, enumDescriptor: SerialDescriptor): Int =
        enumDescriptor.getElementIndex(primitive(tag).content)
}
