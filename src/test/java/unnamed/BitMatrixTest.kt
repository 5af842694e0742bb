/*
 * Checks BitMatrix, which keeps rows of bits packed into 32-bit Int words. The tests cover its
 * byte encoding, the masking of bits past the last column, deep copy and equality, and the
 * rejection of sizes that do not fit. The encoding under test is two little-endian Int headers for
 * row count and column count, then each row in ceil(columns / 8) bytes, so 40 columns take five
 * bytes a row. Every rejection is expected to be an ArithmeticException.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Test

class BitMatrixTest {

    // 2 x 40: one full word and 8 bits of a second word per row
    private fun rows() = arrayOf(intArrayOf(0b1011, 0x81), intArrayOf(-1, 0x7F))

    /**
     * Fails the test if block returns normally; any other exception type escapes and fails it as
     * well.
     */
    private fun expectArithmetic(block: () -> Unit) {
        try {
            block()
            fail("expected ArithmeticException")
        } catch (expected: ArithmeticException) {
        }
    }

    @Test
    fun buildsEncodesDecodesAndPrints() {
        val matrix = BitMatrix(40, rows())
        assertEquals(2, matrix.rowCount)
        assertEquals(40, matrix.columnCount)

        val bytes = matrix.toBytes()
        // row count and column count little-endian, then 5 bytes a row
        assertEquals(8 + 2 * 5, bytes.size)
        // Row 0's word 0b1011 becomes 0x0B, 0, 0, 0 in little-endian order, then only the low byte
        // 0x81 of the second word follows, since 40 - 32 = 8 bits remain.
        assertArrayEquals(byteArrayOf(2, 0, 0, 0, 40, 0, 0, 0, 0b1011, 0, 0, 0, 0x81.toByte()), bytes.copyOf(13))
        // Row 1's -1 becomes four 0xFF bytes, then 0x7F.
        assertArrayEquals(byteArrayOf(-1, -1, -1, -1, 0x7F), bytes.copyOfRange(13, 18))

        val decoded = BitMatrix(bytes)
        assertEquals(matrix, decoded)
        assertEquals(matrix.hashCode(), decoded.hashCode())
        assertArrayEquals(bytes, decoded.toBytes())

        // Bits print lowest first, so 0b1011 reads 1101 and 0x7F reads 11111110, with a space
        // between words.
        assertEquals(
            "0: 11010000000000000000000000000000 10000001\n" +
                "1: 11111111111111111111111111111111 11111110\n",
            matrix.toString()
        )
    }

    @Test
    fun clearsBitsBeyondTheLastColumn() {
        // The bits above column 39 in each second word (0x55 shl 8, and the upper bytes of -0x100)
        // must be dropped, so these dirty rows equal the clean ones.
        val dirty = arrayOf(intArrayOf(0b1011, 0x81 or (0x55 shl 8)), intArrayOf(-1, 0x7F or -0x100))
        assertEquals(BitMatrix(40, rows()), BitMatrix(40, dirty))
        // a whole number of words keeps every bit
        assertEquals(-1, BitMatrix(64, arrayOf(intArrayOf(-1, -1))).toBytes().let { ByteCodec.readInt(it, 12) })
    }

    @Test
    fun copyIsDeepAndComparesBySizeAndBits() {
        val source = rows()
        val matrix = BitMatrix(40, source)
        val copy = BitMatrix(matrix)
        assertEquals(matrix, copy)
        source[0][0] = 0 // the matrix keeps the given rows; its copy has its own
        assertNotEquals(matrix, copy)

        // Equality needs the same column count, the same row count and the same bits, and an
        // object of another type never compares equal.
        assertNotEquals(BitMatrix(40, rows()), BitMatrix(39, rows()))
        assertNotEquals(BitMatrix(40, rows()), BitMatrix(40, arrayOf(rows()[0])))
        assertNotEquals(BitMatrix(40, rows()), "not a matrix")
    }

    @Test
    fun rejectsRowsAndEncodingsThatDoNotFit() {
        // 33 columns need two words per row, but the row has only one.
        expectArithmetic { BitMatrix(33, arrayOf(intArrayOf(1))) }
        // A header alone, eight zero bytes, declares zero rows and is rejected.
        expectArithmetic { BitMatrix(ByteArray(8)) }
        val bytes = BitMatrix(40, rows()).toBytes()
        // One byte short of the last row.
        expectArithmetic { BitMatrix(bytes.copyOf(bytes.size - 1)) }
        expectArithmetic { BitMatrix(ByteArray(9).also { it[4] = 8 }) } // zero rows
    }
}
