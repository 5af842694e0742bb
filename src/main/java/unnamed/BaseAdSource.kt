package unnamed

/** The winner of a selection and the loaded state of the sources it was chosen from. */
class AdSourceResult(val winner: AdSource?, val sourceConfig: Any?) {
    fun source(): AdSource? = winner
}

/**
 * A unit's way of loading its ads ([AdCacheSource] or the [WaterfallAdSource] waterfall): makes the ad
 * instances of the unit's network entries, loads them and picks the one to show.
 */
abstract class BaseAdSource(val holder: CallbackHolder) {
    private val createdSources = mutableListOf<AdSource>()
    private var runnerUp: AdSource? = null
    private var biddingEnabled = false

    /** The loading strategy the unit's config chose. */
    val type: String get() = holder.tag

    /** The unit id. */
    val contextProvider: String get() = holder.key

    fun request(): CallbackHolder = holder

    abstract fun loadAd(
        forceLoad: Boolean,
        listenerKey: String,
        requestList: List<AdRequest2>,
        loadTracker: SmartWtfLoadTracker,
    )

    abstract fun findReadyAd(): AdSource?

    /** Ranks the ready ads; with [notify] the losers are told. */
    abstract fun selectBestSource(notify: Boolean): AdSourceResult

    abstract fun hasCachedAd(): Boolean

    /** The source selects by bidding: the losers of a selection get a loss notice. */
    fun isBiddingEnabled(): Boolean = biddingEnabled

    fun enableBidding() {
        biddingEnabled = true
    }

    /** The second best ad of the last selection. */
    fun setRunnerUp(source: AdSource?) {
        runnerUp = source
    }

    fun getRunnerUp(): AdSource? = runnerUp

    /** Zone id to ready, for the sources this source made. */
    fun getLoadedState(): Map<String, Boolean> = createdSources.associate { it.zoneId to it.isReady }

    /** The data a shown ad reported. */
    fun reportData(data: Map<*, *>) {
        Logger.log(type, "unitId=${holder.key} show data: $data")
    }

    /** The ad instances of one network entry: one per zone, from the platform its adapter names. */
    fun getSourcesFor(adType: String, unitId: String, request: AdRequest2): List<AdSource> {
        val provider = providerCache.getOrCreateProvider(request)
        if (provider == null) {
            Logger.logError(type, "unitId=$unitId no platform for ${request.adapterClassName}")
            return emptyList()
        }
        val sources = mutableListOf<AdSource>()
        for (param in request.params()) {
            val ad = provider.getOrCreateAd(AdConfig(request, param, unitId, adType)) ?: continue
            sources.add(ad)
            // a zone's ad made anew (the last one was destroyed on close) takes the old one's place
            if (!createdSources.contains(ad)) {
                createdSources.removeAll { it.zoneId == ad.zoneId }
                createdSources.add(ad)
            }
        }
        return sources
    }

    companion object {
        private val providerCache = ProviderCache()
    }
}
