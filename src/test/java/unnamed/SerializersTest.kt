/*
 * Tests custom kotlinx.serialization serializers and descriptors against the library's default
 * Json. roundTrip checks both directions against one fixed JSON text, and rejects expects a
 * SerializationException. The local serializers for Color, Square and Shape are defined here and
 * reused across tests. ShapeSerializer pairs a PolymorphicSerializer with a module that registers
 * only Square, so the same lookup succeeds for Square and fails for Circle.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package unnamed

import kotlin.reflect.typeOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.serializersModuleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SerializersTest {
    /**
     * The encoded text must match character for character, and the decoded value must compare
     * equal to the original, so T needs a working equals.
     */
    private fun <T> roundTrip(serializer: KSerializer<T>, value: T, json: String) {
        assertEquals(json, Json.encodeToString(serializer, value))
        assertEquals(value, Json.decodeFromString(serializer, json))
    }

    private fun rejects(block: () -> Unit) {
        assertThrows(SerializationException::class.java) { block() }
    }

    @Test
    fun primitiveSerializersEncodeAndDecodeTheirRange() {
        // The bounds are used on purpose: Byte.MIN_VALUE gives -128, and ULong.MAX_VALUE must
        // print as its unsigned value rather than the -1 its bits would give as a signed Long.
        roundTrip(ShortSerializer, (-300).toShort(), "-300")
        roundTrip(ByteSerializer, Byte.MIN_VALUE, "-128")
        roundTrip(ULongSerializer, ULong.MAX_VALUE, "18446744073709551615")
        assertEquals(PrimitiveKind.SHORT, ShortSerializer.descriptor.kind)
        assertEquals("kotlin.Byte", ByteSerializer.descriptor.serialName)
        // Each input lies just outside the type's range: 70000 is above Short.MAX_VALUE (32767),
        // 128 is above Byte.MAX_VALUE (127), and -1 is below zero for an unsigned type.
        rejects { Json.decodeFromString(ShortSerializer, "70000") }
        rejects { Json.decodeFromString(ByteSerializer, "128") }
        rejects { Json.decodeFromString(ULongSerializer, "-1") }
    }

    @Test
    fun hashSetSerializerWritesAListAndReadsASet() {
        val serializer = HashSetSerializer(String.serializer())
        assertEquals("kotlin.collections.HashSet", serializer.descriptor.serialName)
        assertEquals("[\"a\"]", Json.encodeToString(serializer, hashSetOf("a")))
        // The input holds "b" twice. The decoded result must be a real java.util.HashSet with
        // duplicates merged, leaving two elements.
        val set = Json.decodeFromString(serializer, "[\"b\", \"a\", \"b\"]")
        assertTrue(set is HashSet)
        assertEquals(setOf("a", "b"), set)
        // The missing comma between 1 and 2 makes the input malformed, so decoding has to fail
        // rather than skip it.
        rejects { Json.decodeFromString(serializer, "[\"a\", 1 2]") }
    }

    private enum class Color { RED, GREEN }

    /**
     * This builds a second descriptor equal in content to ColorSerializer's, so the equality and
     * hashCode checks compare two separate instances.
     */
    private fun colorDescriptor() = GeneratedDescriptor("Color", 2).apply {
        addElement("RED")
        addElement("GREEN")
    }

    private object ColorSerializer : KSerializer<Color> {
        override val descriptor = GeneratedDescriptor("Color", 2).apply {
            addElement("RED")
            addElement("GREEN")
        }

        /**
         * The value is written as its ordinal; Json turns that index into the element name, so
         * GREEN (ordinal 1) is written as "GREEN".
         */
        override fun serialize(encoder: Encoder, value: Color) = encoder.encodeEnum(descriptor, value.ordinal)

        /**
         * decodeEnum returns the index of the matching element name, so the element order in the
         * descriptor must match the declaration order of Color.
         */
        override fun deserialize(decoder: Decoder): Color = Color.entries[decoder.decodeEnum(descriptor)]
    }

    @Test
    fun generatedDescriptorDescribesAnEnum() {
        roundTrip(ColorSerializer, Color.GREEN, "\"GREEN\"")
        // BLUE is not an element name of the descriptor, so Json cannot map it to an index and
        // throws.
        rejects { Json.decodeFromString(ColorSerializer, "\"BLUE\"") }
        val descriptor = colorDescriptor()
        assertEquals(SerialKind.ENUM, descriptor.kind)
        // An enum element's descriptor is named as the enum's serial name plus a dot and the
        // element name.
        assertEquals("Color.GREEN", descriptor.getElementDescriptor(1).serialName)
        assertEquals(ColorSerializer.descriptor, descriptor)
        assertEquals(ColorSerializer.descriptor.hashCode(), descriptor.hashCode())
        // The name is the same, but a single element is enough to make the descriptors unequal.
        assertFalse(descriptor == GeneratedDescriptor("Color", 1).apply { addElement("RED") })
        assertEquals("Color(RED, GREEN)", descriptor.toString())
    }

    @Test
    fun nullableDescriptorAndElementNamesFollowTheOriginal() {
        // The wrapper adds "?" to the serial name and reports nullable, while element names still
        // come from the wrapped descriptor.
        val nullable = NullableSerialDescriptor(colorDescriptor())
        assertTrue(nullable.isNullable)
        assertEquals("Color?", nullable.serialName)
        assertEquals(setOf("RED", "GREEN"), nullable.getElementNames())
        assertEquals(NullableSerialDescriptor(colorDescriptor()), nullable)
        // getElementNames also works on a descriptor built by the library, which has one element,
        // "x".
        val plain = buildClassSerialDescriptor("P") { element("x", Int.serializer().descriptor) }
        assertEquals(setOf("x"), plain.getElementNames())
    }

    @Test
    fun serializerCacheComputesOncePerClass() {
        var calls = 0
        // The factory counts its calls, so the test can show that repeated lookups of the same
        // class are answered from the cache.
        val cache = SerializerCache {
            calls++
            if (it == Short::class) ShortSerializer else ByteSerializer
        }
        assertSame(ShortSerializer, cache.getSerializer(Short::class))
        assertSame(ShortSerializer, cache.getSerializer(Short::class))
        assertSame(ByteSerializer, cache.getSerializer(Byte::class))
        // Short::class was requested twice and Byte::class once, so two calls mean one computation
        // per class.
        assertEquals(2, calls)
    }

    class Box {
        companion object {
            /**
             * serializerOrDefault has to reach this companion function with the given Int
             * serializer, as the returned descriptor then equals that of a List of Int.
             */
            fun serializer(element: KSerializer<Any?>): KSerializer<List<Any?>> = ListSerializer(element)
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun serializerFactoryFindsSerializers() {
        // Square is registered in the module for lookup by type; Circle is not, which drives the
        // null, the null list and the exception cases below.
        val module = serializersModuleOf(Square::class, SquareSerializer)
        assertSame(SquareSerializer, SerializerFactory.serializer(module, typeOf<Square>()))
        assertEquals("kotlin.Int", SerializerFactory.serializer(Int::class).descriptor.serialName)
        assertNull(SerializerFactory.serializerOrNull(module, typeOf<Circle>()))
        assertEquals(listOf(SquareSerializer), SerializerFactory.serializerFor(module, listOf(typeOf<Square>()), true))
        // With the last argument false, one type without a serializer makes the whole result null.
        // With true, as on the next line, the same gap throws.
        assertNull(SerializerFactory.serializerFor(module, listOf(typeOf<Square>(), typeOf<Circle>()), false))
        rejects { SerializerFactory.serializerFor(module, listOf(typeOf<Circle>()), true) }

        val int = Int.serializer() as KSerializer<Any?>
        // For HashSet and one argument serializer the result is a HashSetSerializer; the lambda
        // returning null is not needed to get it.
        assertTrue(SerializerFactory.serializerOrDefault(HashSet::class, listOf(int)) { null } is HashSetSerializer<*>)
        // For arrays the lambda supplies the element class, Int::class, and the resulting
        // serializer writes a plain JSON array.
        val array = SerializerFactory.serializerOrDefault(Array<Int>::class, listOf(int)) { Int::class }
        assertEquals("[1,2]", Json.encodeToString(array as KSerializer<Array<Int>>, arrayOf(1, 2)))
        val boxed = SerializerFactory.serializerOrDefault(Box::class, listOf(int)) { null }
        assertEquals(ListSerializer(Int.serializer()).descriptor, boxed.descriptor)
        // Thread has neither a built-in serializer nor a companion serializer function here, so
        // the result is null.
        assertNull(SerializerFactory.serializerOrDefault(Thread::class, listOf(int)) { null })
    }

    interface Shape
    data class Square(val side: Int) : Shape
    data class Circle(val radius: Int) : Shape

    private object SquareSerializer : KSerializer<Square> {
        override val descriptor = buildClassSerialDescriptor("Square") { element("side", Int.serializer().descriptor) }
        /**
         * Only the Int side is written, not a structure, so inside ShapeSerializer the value
         * element comes out as a bare number such as 3.
         */
        override fun serialize(encoder: Encoder, value: Square) = encoder.encodeInt(value.side)
        override fun deserialize(decoder: Decoder) = Square(decoder.decodeInt())
    }

    /** Writes a shape as {"type": its serial name, "value": its own encoding}. */
    private object ShapeSerializer : KSerializer<Shape> {
        /**
         * The PolymorphicSerializer resolves subclasses through the serializersModule of the
         * encoder or decoder it is given, so registering subclasses in the Json instance decides
         * which shapes work.
         */
        private val polymorphic = PolymorphicSerializer(Shape::class)
        override val descriptor = buildClassSerialDescriptor("Shape") {
            element("type", String.serializer().descriptor)
            element("value", Int.serializer().descriptor)
        }

        @Suppress("UNCHECKED_CAST")
        override fun serialize(encoder: Encoder, value: Shape) {
            // The serializer found for the runtime class supplies both the type name, taken from
            // its descriptor's serial name, and the encoding of the value.
            val found = polymorphic.encodeOrThrow(encoder, value) as SerializationStrategy<Shape>
            encoder.encodeStructure(descriptor) {
                encodeStringElement(descriptor, 0, found.descriptor.serialName)
                encodeSerializableElement(descriptor, 1, found, value)
            }
        }

        /**
         * The indices that decodeElementIndex returns are not checked, so the input must list
         * "type" before "value", in the order serialize writes them.
         */
        override fun deserialize(decoder: Decoder): Shape = decoder.decodeStructure(descriptor) {
            decodeElementIndex(descriptor)
            val type = decodeStringElement(descriptor, 0)
            decodeElementIndex(descriptor)
            // The type name read just before selects the registered subclass serializer, and the
            // value element is decoded with it.
            decodeSerializableElement(descriptor, 1, polymorphic.decodeOrThrow(this, type)) as Shape
        }
    }

    @Test
    fun polymorphicLookupFindsRegisteredSubclassesOrThrows() {
        val json = Json {
            // Only Square is registered as a subclass of Shape, so encoding or decoding a Circle
            // throws a SerializationException.
            serializersModule = SerializersModule { polymorphic(Shape::class) { subclass(Square::class, SquareSerializer) } }
        }
        assertEquals("{\"type\":\"Square\",\"value\":3}", json.encodeToString(ShapeSerializer, Square(3)))
        assertEquals(Square(4), json.decodeFromString(ShapeSerializer, "{\"type\":\"Square\",\"value\":4}"))
        rejects { json.encodeToString(ShapeSerializer, Circle(1)) }
        rejects { json.decodeFromString(ShapeSerializer, "{\"type\":\"Circle\",\"value\":1}") }
    }
}
