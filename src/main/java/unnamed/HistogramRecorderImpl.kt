package unnamed

import java.util.concurrent.TimeUnit

import kotlin.ranges.coerceAtLeast

class HistogramRecorderImpl internal constructor(
    private val histogramRecorder: LazyProvider<HistogramSink>,
    private val histogramCallTypeProvider: CallTypeProvider,
    private val histogramRecordConfig: RecordConfig,
    private val taskExecutor: LazyProvider<TaskRunner>,
) : HistogramReporter {

    /**
     * Records histogram value.
     * If call type is null, the call type from the call type provider is used.
     *
     * @param histogramName - Histogram name
     * @param value         - Recorded value
     * @param callType      - Histogram call type
     */
    override fun recordHistogram(histogramName: String, value: Long, callType: String?) {
        val defaultCallType = this.histogramCallTypeProvider.callTypeFor(histogramName)
        val delegatedCallType = callType ?: defaultCallType

        // If recording should be skipped, then skip
        if (!RecordPolicy.shouldRecord(delegatedCallType, this.histogramRecordConfig)) {
            return
        }

        // Record value via the task executor
        this.taskExecutor.get().post {
            this.histogramRecorder.get().record(
                "$histogramName.$delegatedCallType",
                value.coerceAtLeast(1L),
                TimeUnit.MILLISECONDS
            )
        }
    }
}
