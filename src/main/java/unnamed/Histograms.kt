package unnamed

import java.util.concurrent.TimeUnit

/** Records a histogram value under its name and call type. */
interface HistogramReporter {
    fun recordHistogram(histogramName: String, value: Long, callType: String?)

    companion object {
        @JvmField
        val NO_OP: HistogramReporter = object : HistogramReporter {
            override fun recordHistogram(histogramName: String, value: Long, callType: String?) = Unit
        }
    }
}

/** The call type a histogram is recorded under when the caller gives none. */
fun interface CallTypeProvider {
    fun callTypeFor(histogramName: String): String
}

/** The call types whose histograms are recorded. */
class RecordConfig(val enabledCallTypes: Set<String>)

object RecordPolicy {
    fun shouldRecord(callType: String, config: RecordConfig): Boolean = callType in config.enabledCallTypes
}

fun interface TaskRunner {
    fun post(task: Runnable)
}

fun interface HistogramSink {
    fun record(name: String, value: Long, unit: TimeUnit)
}
