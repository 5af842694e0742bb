package unnamed

/** The chars of [buffer] as a [CharSequence] whose length can be cut to the chars actually read. */
class CharBufferSequence(private val buffer: CharArray) : CharSequence {
    override var length: Int = buffer.size
        private set

    override fun get(index: Int): Char = buffer[index]

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = rangeToString(startIndex, endIndex)

    fun trim(newSize: Int) {
        length = minOf(buffer.size, newSize)
    }

    fun rangeToString(startIndex: Int, endIndex: Int): String =
        buffer.concatToString(startIndex, minOf(endIndex, length))

    companion object {
        fun chars(sequence: CharBufferSequence): CharArray = sequence.buffer
    }
}
