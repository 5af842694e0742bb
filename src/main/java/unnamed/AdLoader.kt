package unnamed

/** A smart-waterfall strategy that loads the ready-listed ads of an [AdCacheSource]. */
interface AdLoader {
    /** Starts the strategy; false when it declines to load. */
    fun load(from: String, presentation: AdPresentation?, tracker: SmartWtfLoadTracker, sources: List<AdSource>): Boolean

    fun onLoadSuccess(source: AdSource)

    fun onLoadFailed(event: AdEvent)
}
