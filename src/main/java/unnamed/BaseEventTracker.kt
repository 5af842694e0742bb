package unnamed

/** A tracker that receives polled data, set up by its [config]; a disabled config skips everything. */
abstract class BaseEventTracker(@JvmField val config: RequestConfig) {
    open fun shouldSkip(data: ResponseInfo2): Boolean = !config.enabled

    open fun onResult(result: EventResult2, data: ResponseInfo2) {
        track(result.payload, data)
    }

    abstract fun track(data: Any, extra: Any)
}
