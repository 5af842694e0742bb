package unnamed

import java.io.InputStream
import java.io.InputStreamReader

/**
 * [CharReadable] that reads data from an [InputStream] as UTF-8
 */
class Utf8StreamReader(stream: InputStream) : CharReadable {
    private val reader: InputStreamReader = InputStreamReader(stream, Charsets.UTF_8)

    override fun read(buffer: CharArray, offset: Int, maxRead: Int): Int {
        return reader.read(buffer, offset, maxRead)
    }

    fun close() {
        reader.close()
    }
}
