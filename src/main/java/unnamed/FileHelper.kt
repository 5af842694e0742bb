/*
 * Wraps java.io.File text reads and writes, turning any exception into null or false instead of
 * throwing.
 */
package unnamed

import java.io.File

/** Small text files. */
object FileHelper {
    /**
     * True when the path is already a directory or mkdirs creates it; false if a plain file is
     * there.
     */
    @JvmStatic
    fun ensureDirectory(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    /** The file's text, null when it can't be read. */
    @JvmStatic
    fun readFile(path: String): String? = try {
        File(path).readText()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun writeFile(content: String, path: String): Boolean = try {
        File(path).writeText(content)
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun readText(dir: String, name: String): String? = readFile(dir + File.separator + name)
}
