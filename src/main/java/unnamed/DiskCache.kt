/*
 * Defines a key-based disk cache in which a key opens either a read-only Snapshot or a writable
 * Editor, each with separate metadata and data paths. An Editor ends with commit, which returns a
 * Snapshot, or with abort, and a Snapshot can reopen an Editor. The Builder gathers the directory,
 * file system and dispatcher, then creates a RealDiskCache whose maximum size comes from the size
 * of the volume holding that directory.
 */
package unnamed

import android.os.StatFs
import java.io.Closeable
import java.io.File
import kotlinx.coroutines.Dispatchers
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath

interface DiskCache {

    fun get(key: String): Snapshot?

    fun edit(key: String): Editor?

    fun getFileSystem(): FileSystem

    interface Snapshot: Closeable {

        fun getMetadata(): Path

        fun getData(): Path

        fun edit(): Editor?
    }

    interface Editor {

        fun commit(): Snapshot

        fun abort()

        fun getMetadata(): Path

        fun getData(): Path
    }

    class Builder {

        private var maxSizePercent = 0.02

        private var minimumSize = 10 * 1024 * 1024L  // 10MB

        private var maximumSize = 250 * 1024 * 1024L  // 250MB

        private var explicitSize = 0L

        private var directory: Path? = null

        private var fileSystem: FileSystem = FileSystem.SYSTEM

        private var dispatcher = Dispatchers.IO

        /**
         * Sets the directory where the cache will store files.
         */
        fun setDirectory(directory: Path) = apply {
            this.directory = directory
        }

        /**
         * Sets the directory where the cache will store files.
         */
        fun setDirectory(file: File) = setDirectory(file.toOkioPath())

        /**
         * Builds a [DiskCache] instance based on the current configuration of the builder.
         */
        fun build(): DiskCache {
            // build fails with IllegalStateException unless setDirectory was called first.
            val directory = checkNotNull(directory) { "directory == null" }
            val maxSize = calculateMaxSize(directory)
            return RealDiskCache(
                maxSize = maxSize,
                directory = directory,
                fileSystem = fileSystem,
                dispatcher = dispatcher,
            )
        }

        private fun calculateMaxSize(path: Path): Long {
            // A non-positive percentage skips the disk query and uses explicitSize unchanged.
            if (maxSizePercent <= 0.0) return explicitSize
            return try {
                // mkdirs creates the directory first, so StatFs has an existing path to query.
                val stats = StatFs(path.toFile().apply { mkdirs() }.absolutePath)
                val size = maxSizePercent * stats.blockCountLong * stats.blockSizeLong
                // blockCount times blockSize is the whole volume, not its free space. For example,
                // 2% of a 64 GiB volume is about 1.37 GB and is cut to 250 MB, while 2% of a 256
                // MiB volume is about 5.4 MB and is raised to 10 MB.
                size.toLong().coerceIn(minimumSize, maximumSize)
            } catch (_: Exception) {
                // Any failure, such as a path StatFs cannot read, falls back to the 10 MB floor.
                minimumSize
            }
        }
    }
}
