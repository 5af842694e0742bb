package unnamed

/** A source of chars. */
interface CharReadable {
    /** Reads up to [maxRead] chars into [buffer] from [offset]; returns how many, or -1 at the end. */
    fun read(buffer: CharArray, offset: Int, maxRead: Int): Int
}
