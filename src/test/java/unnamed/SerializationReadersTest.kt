/*
 * Tests the JSON string lexer reading from a UTF-8 byte stream, the shared char-array pool, a list
 * decoder over a parsed JsonArray, and the reader that finds elements not yet read. reader() wraps
 * the text in a Utf8StreamReader and gives the lexer a buffer of only 8 chars by default, so
 * longer input forces several refills in the middle of a token. Errors are checked through the
 * text of the SerializationException message.
 */
package unnamed

import java.io.ByteArrayInputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.IntArraySerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SerializationReadersTest {
    private fun reader(text: String, bufferSize: Int = 8) =
        JsonStringReader(Utf8StreamReader(ByteArrayInputStream(text.toByteArray())), CharArray(bufferSize))

    /**
     * Passes when readQuotedString throws and the message contains the given fragment; the full
     * message is shown if the check fails.
     */
    private fun rejects(text: String, message: String) {
        val e = assertThrows(SerializationException::class.java) { reader(text).readQuotedString() }
        assertTrue(e.message, e.message!!.contains(message))
    }

    @Test
    fun lexerReadsTokensAndStringsAcrossBufferRefills() {
        // The input mixes non-ASCII letters, the escapes for quote, u00e9, newline, backslash and
        // slash, and an empty string, with spaces and a newline between tokens.
        val lexer = reader(" [ \"héllo, wörld\" ,\n\"a\\\"b\\u00e9\\n\\\\c\\/\", \"\" ]  ")
        assertTrue(lexer.hasNextValue())
        // The first token is the opening bracket, expected as 8; after the strings come the
        // closing bracket and the end of input, expected as 9 and 10.
        assertEquals(8.toByte(), lexer.nextToken())
        assertEquals("héllo, wörld", lexer.readQuotedString())
        assertTrue(lexer.consumeComma())
        assertEquals("a\"bé\n\\c/", lexer.readQuotedString())
        assertTrue(lexer.consumeComma())
        assertEquals("", lexer.readQuotedString())
        // After the empty string the next character is the closing bracket, so there is no comma
        // to consume and no further value.
        assertFalse(lexer.consumeComma())
        assertFalse(lexer.hasNextValue())
        assertEquals(9.toByte(), lexer.nextToken())
        assertEquals(10.toByte(), lexer.nextToken())
        assertFalse(lexer.hasNextValue())

        // This lexer gets no buffer of its own, and releaseBuffer is called once reading is done.
        val pooled = JsonStringReader(Utf8StreamReader(ByteArrayInputStream("\"x\"".toByteArray())))
        assertEquals("x", pooled.readQuotedString())
        pooled.releaseBuffer()
    }

    @Test
    fun lexerRejectsMalformedStrings() {
        // Each case names the fragment the error must contain: a missing closing quote, an unknown
        // escape, a bad hex digit, input ending inside a unicode escape, a non-string value, and
        // whitespace only.
        rejects("\"no end", "Unexpected EOF")
        rejects("\"bad \\q escape\"", "Invalid escaped char 'q'")
        rejects("\"bad \\u12G4 hex\"", "Invalid toHexChar char 'G'")
        rejects("\"cut \\u12", "Unexpected EOF during unicode escape")
        rejects("  42", "Expected quotation mark '\"', but had '4' instead")
        rejects("   ", "but had 'EOF' instead")
    }

    @Test
    fun charArrayPoolReusesBuffersWithinItsLimit() {
        // A fresh buffer holds 16 * 1024 chars; releasing it and taking again returns the same
        // array.
        val first = CharArrayCache.take()
        assertEquals(16 * 1024, first.size)
        CharArrayCache.release(first)
        assertSame(first, CharArrayCache.take())
        // A 10-char array given back to the cache does not come out again: the next take still has
        // the full 16K size.
        CharArrayCache.release(CharArray(10))
        assertEquals(16 * 1024, CharArrayCache.take().size)
        // With the pool size property at 100, a released buffer is not handed out again; the
        // finally block clears the property so other tests see the default.
        System.setProperty("kotlinx.serialization.json.pool.size", "100")
        try {
            val second = CharArrayCache.take()
            CharArrayCache.release(second)
            assertNotSame(second, CharArrayCache.take())
        } finally {
            System.clearProperty("kotlinx.serialization.json.pool.size")
        }
    }

    private fun listDecoder(text: String): Decoder {
        // The decoder is built by reflection, with access checks lifted on its declared
        // constructor, from the Json instance and a parsed array.
        val type = Class.forName("unnamed.JsonArrayListDecoder")
        val constructor = type.getDeclaredConstructor(Json::class.java, JsonArray::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(Json, Json.parseToJsonElement(text) as JsonArray) as Decoder
    }

    @Test
    fun arrayListDecoderDecodesElementByElement() {
        // Covers nullable elements, a primitive array, a set that drops the repeated a, nested
        // lists including an empty one, and a type mismatch that must throw.
        assertEquals(listOf(1, null, 3), ListSerializer(Int.serializer().nullable).deserialize(listDecoder("[1, null, 3]")))
        assertArrayEquals(intArrayOf(4, 5), IntArraySerializer().deserialize(listDecoder("[4, 5]")))
        assertEquals(setOf("a", "b"), HashSetSerializer(String.serializer()).deserialize(listDecoder("[\"a\",\"b\",\"a\"]")))
        assertEquals(
            listOf(listOf(1, 2), listOf()),
            ListSerializer(ListSerializer(Int.serializer())).deserialize(listDecoder("[[1,2],[]]"))
        )
        assertThrows(SerializationException::class.java) {
            ListSerializer(Int.serializer()).deserialize(listDecoder("[1, \"x\"]"))
        }
    }

    @Test
    fun readIfAbsentReaderReportsMissingRequiredNullableElements() {
        val descriptor = buildClassSerialDescriptor("T") {
            element("optional", String.serializer().nullable.descriptor, isOptional = true)
            element("read", String.serializer().nullable.descriptor)
            element("required", Int.serializer().descriptor)
            element("nullable", String.serializer().nullable.descriptor)
        }
        // With element 1 marked read, nextIndex skips 0 (optional), 1 (already read) and 2 (Int is
        // not nullable) and returns 3; isReadable is false before that call and true after, and
        // once no element remains UNKNOWN_NAME comes back.
        val reader = ReadIfAbsentReader(descriptor)
        reader.setPosition(1)
        assertFalse(reader.isReadable)
        assertEquals(3, reader.nextIndex)
        assertTrue(reader.isReadable)
        assertEquals(CompositeDecoder.UNKNOWN_NAME, reader.nextIndex)
    }
}
