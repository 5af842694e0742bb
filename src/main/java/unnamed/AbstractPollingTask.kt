package unnamed

/** A task that hands polled data to its trackers; [interval] is the window in hours. */
abstract class AbstractPollingTask(@JvmField val interval: Int) {
    @JvmField
    var listeners: List<BaseEventTracker>? = null

    abstract fun poll(key: Any, data: Any?)
}
