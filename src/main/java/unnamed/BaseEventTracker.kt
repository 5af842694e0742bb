package unnamed

/** A tracker that receives polled data, set up by its [config]; a disabled config skips everything. */
abstract class BaseEventTracker(@JvmField val config: RequestConfig) {
    open fun shouldSkip(data: IncomeSample): Boolean = !config.enabled

    open fun onResult(result: TrackerResult, data: IncomeSample) {
        track(result.payload, data)
    }

    abstract fun track(data: Any, extra: Any)
}
