package okio.internal

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import unnamed.ClockUtils
import unnamed.EventRecord

/** The event queue: a record is stamped when opened; a committed one becomes a row; rows are sent by [q] on the queue's thread. */
class d {
    private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "event-queue").apply { isDaemon = true } }

    /** Rows not yet sent. */
    val rows = CopyOnWriteArrayList<n>()

    fun b(record: EventRecord) {
        record.put(TIME, ClockUtils.now())
    }

    fun a(record: EventRecord) = a(record.toRecord())

    fun a(row: n) {
        rows.add(row)
        worker.execute(q())
    }

    fun a(task: q) {
        worker.execute(task)
    }

    /** Runs [task] on the queue's thread every [periodMs]. */
    fun schedule(task: Runnable, periodMs: Long) {
        worker.scheduleWithFixedDelay(task, periodMs, periodMs, TimeUnit.MILLISECONDS)
    }

    companion object {
        const val TIME = "time"
    }
}
