/*
 * Tests three collection helpers: a read-only list over the first part of an array, a joiner that
 * writes a separator between parts, and compact-hashing routines. Those routines keep bucket heads
 * in the narrowest primitive array that can hold the indices and chain entries through packed
 * ints. The bucket test builds a small table by hand so that findEntry can be watched unlinking
 * entries one at a time.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class CollectionsTest {

    /**
     * fail() throws an AssertionError inside the try; it is rethrown because it isn't T, so a
     * block that doesn't throw still fails the test.
     */
    private inline fun <reified T : Throwable> expect(block: () -> Unit) {
        try {
            block()
            fail("expected " + T::class.java.simpleName)
        } catch (e: Throwable) {
            if (e !is T) throw e
        }
    }

    @Test
    fun arrayBackedListShowsTheFirstLengthElements() {
        // The length of 2 hides the third slot, both from indexing and from toArray.
        val list = ArrayBackedList(arrayOf("a", "b", "unused"), 2)
        assertEquals(listOf("a", "b"), list)
        assertArrayEquals(arrayOf<Any>("a", "b"), list.toArray())
        expect<IndexOutOfBoundsException> { list[2] }
        expect<IndexOutOfBoundsException> { list[-1] }
        expect<UnsupportedOperationException> { list.add("c") }
        assertEquals(0, ArrayBackedList.EMPTY.size)
    }

    @Test
    fun joinerPutsTheSeparatorBetweenParts() {
        assertEquals("a, 1, b", Joiner.on(", ").joinIterable(listOf("a", 1, StringBuilder("b"))))
        assertEquals("x", Joiner.onChar('-').join(listOf("x").iterator()))
        assertEquals("", Joiner.on(", ").joinIterable(emptyList<Any>()))
        assertEquals(">1|2", Joiner.onChar('|').appendIterableTo(StringBuilder(">"), listOf(1, 2)).toString())
        // Null parts and a null separator both throw NullPointerException.
        expect<NullPointerException> { Joiner.on(",").joinIterable(listOf("a", null)) }
        expect<NullPointerException> { Joiner.on(null) }
    }

    @Test
    fun compactHashingArraysAreTheSmallestThatHoldTheIndices() {
        // 256 buckets fit in bytes, 512 need shorts, and 1 shl 17 needs ints.
        assertTrue(CompactHashing.newArray(256) is ByteArray)
        assertTrue(CompactHashing.newArray(512) is ShortArray)
        assertTrue(CompactHashing.newArray(1 shl 17) is IntArray)
        // 1 shl 31 overflows to Int.MIN_VALUE; it is rejected along with 1 and 3.
        for (bad in intArrayOf(1, 3, 1 shl 31)) {
            expect<IllegalArgumentException> { CompactHashing.newArray(bad) }
        }
        val bytes = CompactHashing.newArray(4)
        // 200 is above Byte.MAX_VALUE (127) but reads back as 200, so byte slots are read
        // unsigned; 40000 above Short.MAX_VALUE (32767) shows the same for shorts.
        CompactHashing.writeArray(bytes, 1, 200)
        assertEquals(200, CompactHashing.readArray(bytes, 1))
        val shorts = CompactHashing.newArray(512)
        CompactHashing.writeArray(shorts, 0, 40000)
        assertEquals(40000, CompactHashing.readArray(shorts, 0))
        // Clearing resets every slot to 0, the value meaning an empty bucket.
        CompactHashing.clearArray(bytes)
        assertEquals(0, CompactHashing.readArray(bytes, 1))

        assertEquals(4, CompactHashing.hashTableSize(0))
        assertEquals(8, CompactHashing.hashTableSize(4))
        assertEquals(16, CompactHashing.hashTableSize(8))
        assertEquals(44, CompactHashing.growCapacity(10))
        assertEquals(66, CompactHashing.growCapacity(32))
    }

    @Test
    fun findEntryUnlinksTheMatchFromItsBucketChain() {
        // A mask of 3 gives four buckets.
        val mask = 3
        // four keys that land in one bucket
        val keys = generateSequence(0) { it + 1 }
            .filter { HashUtil.smearedHash(it) and mask == HashUtil.smearedHash(0) and mask }
            .take(4).toList().toTypedArray<Any?>()
        val values = arrayOf<Any?>("v0", "v1", "v2", "v3")
        val table = CompactHashing.newArray(mask + 1)
        val entries = IntArray(keys.size)
        // each entry: hash prefix outside the mask, 1-based index of the next entry inside it
        for (i in keys.indices) {
            val bucket = HashUtil.smearedHash(keys[i]) and mask
            // Each new entry links to the bucket's previous head, so the last key inserted sits at
            // the head.
            entries[i] = CompactHashing.mergeBits(HashUtil.smearedHash(keys[i]), CompactHashing.readArray(table, bucket), mask)
            // Heads are stored 1-based, which leaves 0 free to mean an empty bucket.
            CompactHashing.writeArray(table, bucket, i + 1)
        }
        fun find(key: Any?, value: Any?, vals: Array<Any?>?) =
            CompactHashing.findEntry(key, value, mask, table, entries, keys, vals)

        // With values given, both key and value must match; with null values only the key is
        // compared.
        assertEquals(-1, find(keys[1], "other", values)) // key matches, value doesn't
        assertEquals(1, find(keys[1], "v1", values)) // middle of the chain 3 -> 2 -> 1 -> 0
        // The earlier successful find unlinked entry 1, so it can no longer be found.
        assertEquals(-1, find(keys[1], null, null))
        assertEquals(3, find(keys[3], null, null)) // head of the chain
        assertEquals(0, find(keys[0], null, null)) // tail, reached through 2
        assertEquals(2, find(keys[2], null, null))
        // After 3, 0 and 2 are also removed, the bucket head reads 0, meaning empty.
        assertEquals(0, CompactHashing.readArray(table, HashUtil.smearedHash(keys[0]) and mask))
        assertEquals(-1, find("absent", null, null))
    }
}
