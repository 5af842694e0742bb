/*
 * Adapts Coil's disk cache to the DiskCache interface; the builder sets directory, file system,
 * byte limit and cleanup dispatcher. Snapshots and editors are wrapped, so callers move from get
 * to edit through a snapshot and from edit back to a snapshot through commit without touching
 * Coil's types.
 */
package unnamed

import coil.annotation.ExperimentalCoilApi
import kotlinx.coroutines.CoroutineDispatcher
import okio.FileSystem
import okio.Path

/** [DiskCache] over Coil's journaled LRU disk cache in [directory], at most [maxSize] bytes. */
@OptIn(ExperimentalCoilApi::class)
class RealDiskCache(
    val maxSize: Long,
    directory: Path,
    private val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : DiskCache {
    private val cache = coil.disk.DiskCache.Builder()
        .directory(directory)
        .fileSystem(fileSystem)
        .maxSizeBytes(maxSize)
        .cleanupDispatcher(dispatcher)
        .build()

    /**
     * Null when Coil returns no snapshot for the key.
     */
    override fun get(key: String): DiskCache.Snapshot? = cache.openSnapshot(key)?.let(::RealSnapshot)

    override fun edit(key: String): DiskCache.Editor? = cache.openEditor(key)?.let(::RealEditor)

    override fun getFileSystem() = fileSystem

    private class RealSnapshot(private val snapshot: coil.disk.DiskCache.Snapshot) : DiskCache.Snapshot {
        override fun getMetadata() = snapshot.metadata
        override fun getData() = snapshot.data
        /**
         * Closes this snapshot before opening the editor, so the snapshot must not be read
         * afterwards.
         */
        override fun edit(): DiskCache.Editor? = snapshot.closeAndOpenEditor()?.let(::RealEditor)
        override fun close() = snapshot.close()
    }

    private class RealEditor(private val editor: coil.disk.DiskCache.Editor) : DiskCache.Editor {
        /**
         * Fails with IllegalStateException when Coil returns no snapshot after committing.
         */
        override fun commit(): DiskCache.Snapshot =
            RealSnapshot(checkNotNull(editor.commitAndOpenSnapshot()) { "the entry was removed" })
        override fun abort() = editor.abort()
        override fun getMetadata() = editor.metadata
        override fun getData() = editor.data
    }
}
