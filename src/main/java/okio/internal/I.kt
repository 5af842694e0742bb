package okio.internal

import java.util.concurrent.ConcurrentLinkedDeque
import unnamed.EventRecord

/** The record sink: once started ([k]) it keeps the last [MAX] committed records, newest last. */
class I private constructor() {
    @Volatile
    private var started = false

    val records = ConcurrentLinkedDeque<EventRecord>()

    fun k() {
        started = true
    }

    fun b(record: EventRecord) {
        if (!started) return
        records.add(record)
        while (records.size > MAX) records.pollFirst()
    }

    object s {
        @JvmStatic
        fun a(): I = instance.value
    }

    companion object {
        const val MAX = 100
        private val instance = lazy { I() }

        @JvmStatic
        fun a(): Lazy<I> = instance
    }
}
