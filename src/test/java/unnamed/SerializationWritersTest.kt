/*
 * Checks the small writers and helpers of the serializer layer by their exact output. ValueEncoder
 * and ConditionalQuoteWriter write through TextSink, a CharWriter that appends everything to one
 * StringBuilder, so each test compares the whole text written. ShortArrayBuilder and
 * ByteArrayBuilder are grown past their starting arrays and then copied out. TypeRef names and the
 * model filter and mapper functions are checked on small hand-built values. Each test makes its
 * own sink and builders, so no state passes between tests.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SerializationWritersTest {
    /** A JSON text sink: writeString writes text as it is, writeQuoted writes it as a JSON string. */
    private class TextSink : CharWriter {
        /**
         * Every write method appends here in call order; the tests read the result once, through
         * toString.
         */
        val text = StringBuilder()
        override fun writeLong(value: Long) { text.append(value) }
        override fun writeString(value: String) { text.append(value) }
        /**
         * Only double quotes are escaped, by putting a backslash before them, so a"b becomes
         * "a\"b"; backslashes and control characters pass through unchanged.
         */
        override fun writeQuoted(text: String) { this.text.append('"').append(text.replace("\"", "\\\"")).append('"') }
        override fun writeChar(c: Char) { text.append(c) }
    }

    @Test
    fun valueEncoderWritesJsonValues() {
        val sink = TextSink()
        ValueEncoder(sink).apply {
            writeChar('[')
            // Byte, short and int values all come out as plain decimal digits with no type marker.
            writeByte(1); writeChar(','); writeShort(2); writeChar(','); writeInt(3); writeChar(',')
            writeLong(4L); writeChar(','); writeDouble(0.5); writeChar(','); writeBoolean(true); writeChar(',')
            // The expected text shows writeString quoting the value and escaping its inner quote,
            // while writeRaw appends null exactly as given.
            writeString("a\"b"); writeChar(','); writeRaw("null")
            writeChar(']')
        }
        assertEquals("[1,2,3,4,0.5,true,\"a\\\"b\",null]", sink.text.toString())
    }

    @Test
    fun conditionalQuoteWriterQuotesOnlyWhenAsked() {
        val sink = TextSink()
        // Both writers append to the same sink, so the result is the unquoted 7 followed by the
        // quoted "7".
        ConditionalQuoteWriter(sink, false).writeString("7")
        ConditionalQuoteWriter(sink, true).writeString("7")
        assertEquals("7\"7\"", sink.text.toString())
    }

    @Test
    fun arrayBuildersGrowAndCopyOutTheExactData() {
        val shorts = ShortArrayBuilder(shortArrayOf(1, 2))
        // The builder starts with 2 elements and 23 more are appended (3 through 25), giving 25,
        // which forces it to grow past its initial array.
        for (i in 3..25) shorts.append(i.toShort())
        assertEquals(25, shorts.getSize())
        // toArray must return exactly getSize elements, 1 to 25, not the spare capacity behind
        // them.
        assertArrayEquals(ShortArray(25) { (it + 1).toShort() }, shorts.toArray())

        val bytes = ByteArrayBuilder(byteArrayOf(7))
        // 1 starting byte plus 30 written bytes gives the size of 31 checked next.
        for (i in 1..30) bytes.writeByte(i.toByte())
        assertEquals(31, bytes.size())
        assertArrayEquals(byteArrayOf(7) + ByteArray(30) { (it + 1).toByte() }, bytes.toByteArray())
    }

    @Test
    fun typeNamesRenderQualifiedAndGenericNames() {
        val string = TypeRef("java.lang.String", 10)
        // The $ of the binary nested-class name becomes a dot in typeName; describe adds the
        // arguments in angle brackets separated by ", " and then the suffix, here "?".
        val entry = TypeRef("java.util.Map\$Entry", 10, listOf(string, TypeRef("java.lang.Integer", 10)), suffix = "?")
        assertEquals("java.util.Map.Entry", entry.typeName())
        assertEquals("java.util.Map.Entry<java.lang.String, java.lang.Integer>?", entry.describe())
        assertEquals("java.lang.String", string.describe())
        // With these extra constructor arguments, the rendered name keeps only the dotted class
        // name and the "[]" suffix; the String argument does not appear.
        val inner = TypeRef("a.Outer\$Inner", 2, listOf(string), TypeRef.Namespace(1), "[]")
        assertEquals("a.Outer.Inner[]", inner.describe())
    }

    @Test
    fun modelFunctionsFilterAndMapModels() {
        val element = Model.ModelElement("title")
        // The filters are called directly as functions. ElementTypeFilter accepts the ModelNode
        // but not a bare element, and ModelTypeFilter accepts the element but not a plain String.
        assertTrue(ElementTypeFilter(Model.ModelNode(listOf(element))))
        assertFalse(ElementTypeFilter(element))
        assertTrue(ModelTypeFilter(element))
        assertFalse(ModelTypeFilter("title"))
        assertEquals("title", NameExtractor(element))
        // ModelMapper returns the map wrapped by the ModelRecord, compared here by equality.
        assertEquals(mapOf("a" to 1), ModelMapper(ModelRecord(mapOf("a" to 1))))
    }
}
