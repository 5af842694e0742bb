/*
 * Adapts ktor utilities for the program: GMT dates rebuilt from ktor's dates, string-value and
 * case-insensitive map helpers, read-only map and set wrappers, an ordered list of pipeline
 * phases, a bounded object pool, and a byte-range view of a ChunkBuffer. The pool keeps returned
 * instances in a ConcurrentLinkedQueue with a separate AtomicInteger count that borrow, recycle
 * and dispose keep in step.
 */
package unnamed

import io.ktor.util.caseInsensitiveMap
import io.ktor.util.date.Month
import io.ktor.util.unmodifiable
import io.ktor.utils.io.core.internal.ChunkBuffer
import io.ktor.utils.io.core.readFully
import java.io.Closeable
import java.io.EOFException
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

typealias DateUtils = GMTDateFactory
typealias StringValuesSource = io.ktor.util.StringValues

object GMTDateFactory {
    /** The date at [timestamp] (ms since the epoch, GMT), now when null. */
    fun fromTimestamp(timestamp: Long?): GMTDate =
        io.ktor.util.date.GMTDate(timestamp).let {
            // Copies each field of ktor's date into the program's own GMTDate.
            GMTDate(it.seconds, it.minutes, it.hours, it.dayOfWeek, it.dayOfMonth, it.dayOfYear, it.month, it.year, it.timestamp)
        }

    fun now(): GMTDate = fromTimestamp(null)
}

/** A set of names with their values, as the value builders see it. */
interface StringValues {
    fun isCaseInsensitiveName(): Boolean
    fun getAll(name: String): List<String>?
    fun appendAll(name: String, values: Iterable<String>)
    fun appendAllFrom(stringValues: StringValuesSource)
    fun entries(): Set<Map.Entry<String, List<String>>>
    fun isEmpty(): Boolean
    fun names(): Set<String>
    fun contains(name: String): Boolean
    fun append(name: String, value: String)
    fun clear()
}

fun StringValuesSource.appendTo(body: (String, List<String>) -> Unit) = forEach(body)

object CaseInsensitiveMaps {
    fun <V : Any> create(): MutableMap<String, V> = caseInsensitiveMap()
}

object EntrySets {
    fun <T> wrap(set: Set<T>): Set<T> = set.unmodifiable()
}

fun coil.request.Parameters.Entry?.toPrimitiveValue(): Any? = this?.value

/**
 * Copies into a LinkedHashMap first, so the result keeps the source's order and does not show
 * later changes to the source.
 */
fun <K, V> Map<K, V>.toReadOnlyMap(): Map<K, V> = Collections.unmodifiableMap(LinkedHashMap(this))

/** Pipeline phases in the order given. */
open class PhaseSequence(vararg phases: Phase) {
    val phases: List<Phase> = phases.toList()

    open fun isReversed(): Boolean = false
}

/** A pool that lends instances and keeps up to its capacity of the returned ones. */
interface Pool<T : Any> : Closeable {
    fun borrow(): T
    fun recycle(instance: T)
    fun dispose()
    override fun close() = dispose()
}

abstract class ObjectPool<T : Any>(private val maxSize: Int) : Pool<T> {
    private val instances = ConcurrentLinkedQueue<T>()
    /**
     * Counts queued instances. ConcurrentLinkedQueue.size() walks the queue, so it is not
     * constant-time.
     */
    private val size = AtomicInteger()

    /**
     * If a subclass overrides neither this nor create(), borrow throws whenever the queue is
     * empty.
     */
    protected open fun newInstance(): T = throw UnsupportedOperationException("no instance factory")

    protected open fun create(): T = newInstance()

    protected open fun validate(instance: T) {
    }

    protected open fun reset(instance: T): T = instance

    /**
     * Takes a queued instance if there is one, lowers the count and passes the instance through
     * reset; an empty queue makes a new one with create(). With two queued, a borrow leaves one
     * queued and a count of 1.
     */
    override fun borrow(): T = instances.poll()?.also { size.decrementAndGet() }?.let(::reset) ?: create()

    override fun recycle(instance: T) {
        validate(instance)
        // The count is raised before the check, so concurrent recycles cannot overfill the pool;
        // the loser undoes its increment and drops the instance. With maxSize 2 and a count of 2,
        // a third recycle sees 3, drops its instance and sets the count back to 2.
        if (size.incrementAndGet() <= maxSize) instances.offer(instance) else size.decrementAndGet()
    }

    override fun dispose() {
        // Lowers the count once per removed instance; instances already borrowed are untouched.
        while (instances.poll() != null) size.decrementAndGet()
    }
}

/** A chunk of a segmented buffer: its bytes run from [pos] to [limit]. */
class Segment(val chunk: ChunkBuffer) {
    /**
     * Read on each access, so pos and limit follow the chunk as it is read and written.
     */
    val pos: Int get() = chunk.readPosition
    val limit: Int get() = chunk.writePosition
}

object SegmentCopier {
    fun copyTo(segment: Segment, dst: ByteArray, offset: Int, length: Int) = segment.chunk.readFully(dst, offset, length)
}

object ByteErrors {
    fun throwUnexpectedEof(remaining: Int): Nothing = throw EOFException("Premature end of stream: expected $remaining bytes")
}
