/*
 * Decodes a JsonArray element by element in array order, using each position as a string tag that
 * currentElement turns back into an index.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

private class JsonArrayListDecoder(json: Json, override val value: JsonArray) : JsonTreeDecoder(json, value, null) {
    private var index = -1
    private val size: Int = value.size

    override fun currentElement(tag: kotlin.String): JsonElement = value[tag.toInt()]

    override fun elementTag(descriptor: SerialDescriptor, index: Int): kotlin.String = index.toString()

    /**
     * Hands out 0 through size - 1 and then DECODE_DONE, so a 3-element array yields 0, 1, 2,
     * DONE, and an empty array yields DONE at once.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int = if (index < size - 1) ++index
    else CompositeDecoder.DECODE_DONE
}
