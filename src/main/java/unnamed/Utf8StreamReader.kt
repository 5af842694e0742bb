package unnamed

import java.io.InputStream

/**
 * [CharReadable] that reads data from an [InputStream] as UTF-8
 */
class Utf8StreamReader(stream: InputStream) : CharReadable {
    private val reader: CharStreamReader = CharStreamReader(stream, Charsets.UTF_8)

    override fun read(buffer: CharArray, offset: Int, maxRead: Int): Int {
        return reader.read(buffer, offset, maxRead)
    }

    fun close() {
        reader.close()
    }
}
