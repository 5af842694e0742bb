/*
 * Runs a waterfall over a unit's ad sources. loadAd collects the sources of each request into one
 * ordered list, and loadNextAd loads them one at a time from currentIndex, each under a timer. A
 * failure or a timeout moves the walk to the next source, and the first source that becomes ready
 * stops it. notifyLoadResult reports the first ready source to the holder's callback, and
 * selectBestSource ranks the ready sources for bidding. The class is also the listener of the
 * source being loaded, so that source's events arrive here and most are relayed to
 * holder.callback.
 */
package unnamed

import android.content.Context

class WaterfallAdSource(holder: CallbackHolder) : BaseAdSource(holder), AdSourceListener {
    /**
     * All sources of the current load, in waterfall order; currentIndex points into this list, and
     * readiness is read from it on every check.
     */
    private val readyAds = mutableListOf<AdSource>()

    /**
     * Sources whose load succeeded, in the order they reported it; emptied at the start of each
     * loadAd.
     */
    private val shownAds = mutableListOf<AdSource>()

    /**
     * Set only by enableParallelMode and never cleared here. It is separate from loadAd's
     * parameter of the same name, which notifyLoadResult receives as needCallback.
     */
    private var parallelMode = false

    /**
     * Position in readyAds of the source now loading. It goes back to 0 when a load finds nothing
     * ready and moves one on after each failure.
     */
    private var currentIndex = 0

    /**
     * Timer of the source now loading; onLoadSuccess and onLoadFailed cancel it.
     */
    private var loadTimeout: CoroutineScopeHandle? = null

    fun enableParallelMode() {
        parallelMode = true
    }

    override fun loadAd(
        parallelMode: Boolean,
        adType: String,
        providers: List<AdRequest2>,
        status: SmartWtfLoadTracker
    ) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${holder.label} ad uid:${holder.key}, start loadAd pr=${holder.tag}")
        // Both lists start empty, so a new load keeps neither the sources nor the successes of the
        // previous one.
        readyAds.clear()
        shownAds.clear()
        val sourcePrior = mutableListOf<AdSource>()
        val bidPrior = mutableListOf<AdSource>()
        val directBuyPrior = mutableListOf<AdSource>()
        // Each request's sources go to the group of its source type. A request whose type matches
        // none of the three decoded tags adds nothing.
        providers.forEach {
            when (it.sourceType) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                    sourcePrior.addAll(
                        getSourcesFor(holder.label, holder.key, it)
                    )
                }
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                    bidPrior.addAll(
                        getSourcesFor(holder.label, holder.key, it)
                    )
                }
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                    directBuyPrior.addAll(
                        getSourcesFor(holder.label, holder.key, it)
                    )
                }
                else -> {}
            }
        }

        // Group order sets waterfall order: sourcePrior first, then bidPrior as given, then
        // directBuyPrior after AdSorter.sort. For example, two, one and two sources respectively
        // take indices 0–1, 2 and 3–4.
        readyAds.addAll(sourcePrior)
        readyAds.addAll(bidPrior)
        readyAds.addAll(AdSorter.sort(directBuyPrior))

        readyAds.forEach {
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "*** ${it.adType} ad - name:${it.sourceName} network_type:${it.networkType}, " +
                    "unitId:${it.unitId}, zoneid:${it.zoneId}${it.sourceId}")
        }

        notifyLoadResult(parallelMode, status)
    }

    fun notifyLoadResult(needCallback: Boolean, status: SmartWtfLoadTracker) {
        // Filtered from readyAds, so cacheAds keeps waterfall order, and cacheAds[0] is the same
        // source findReadyAd returns.
        val cacheAds = getReadyAds()
        if (cacheAds.isEmpty()) {
            // Nothing is ready yet, so the walk starts again from the first source.
            currentIndex = 0
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            loadNextAd()
            return
        }

        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "filledAttenuation cache size=${cacheAds.size}")
        // The tracker is given the size of the whole ordered list, not only the count of ready
        // sources.
        status.attenuateFilled(readyAds.size)

        if (!parallelMode) {
            status.setAllHadCacheFinish()
        }

        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "ad had ready onLoadSuccess needCallback=$needCallback parallelMode=$parallelMode"
        )

        // Outside parallel mode the callback always fires; in parallel mode it fires only when the
        // caller asked for it.
        if (needCallback || !parallelMode) {
            holder.callback?.onLoadSuccess(cacheAds[0])
        }
    }

    fun loadNextAd() {
        // A ready source ends the walk, so no further source is loaded once one has succeeded.
        if (getReadyAds().isNotEmpty()) {
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return
        }

        if (currentIndex < readyAds.size) {
            val targetAd = readyAds[currentIndex]
            // The listener and the timer are both in place before load. A load that answers at
            // once therefore still reaches this source and cancels this same timer.
            targetAd.setListener(this)
            loadTimeout = TimerScheduler.scheduleOnce(TimerScheduler.scope(), LOAD_TIMEOUT_MILLIS, 0, false) {
                onLoadTimeout(targetAd as AbstractBannerAd)
            }
            targetAd.load(holder.listener, holder.ownerRef.get() as Context)
        } else {
            // Past the last source the waterfall is exhausted, and the holder hears onWaterfallEnd
            // instead of another load.
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "no next ad ${holder.callback}")
            holder.callback?.onWaterfallEnd()
        }
    }


    /** A zone's load that ran past its time: reported, and ended as failed; its late answer no longer moves the waterfall. */
    private fun onLoadTimeout(ad: AbstractBannerAd) {
        // The ad hears of the timeout first and then gets a failure with LOAD_TIMEOUT_CODE. Its
        // listener is cleared only after that failure has been reported.
        ad.onLoadTimeout()
        ad.onLoadFail(LOAD_TIMEOUT_CODE, "load timeout after $LOAD_TIMEOUT_MILLIS ms")
        ad.setListener(null)
    }

    fun getReadyAds(onlyReady: Boolean = false): List<AdSource> {
        return readyAds.filter {
            it.isReady()
        }
    }

    override fun findReadyAd(): AdSource? {
        return readyAds.firstOrNull {
            it.isReady()
        }
     }

    fun hasReadyAd(): Boolean {
        for (ad in readyAds) {
            if (ad.isReady()) {
                return true
            }
        }
        return false
    }

    override fun selectBestSource(isBidding: Boolean): AdSourceResult {
        // Ready ads ranked by AdSorter.sortForBidding. With floors of 1.0, 3.0 and 2.0 for low,
        // high and mid, the tests expect high first and mid second.
        val sortList = AdSorter.sortForBidding(getReadyAds(true).toMutableList())
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "== cache size=${sortList.size} ==")
        // The runner-up is cleared first, so a selection with fewer than two ready ads keeps none
        // from an earlier selection.
        setRunnerUp(null)
        var winner: AdSource? = null
        sortList.forEachIndexed { index, ad ->
            when (index) {
                // Index 0 comes first, so winner is already set when the lower-ranked ads are told
                // they lost.
                0 -> {
                    if (isBidding) {
                        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${ad.sourceName} - $type advertising bid was successful, zoneId=${ad.zoneId} revenue=${ad.revenue}")
                    }
                    winner = ad
                }
                // The second-ranked ad is kept as runner-up. In bidding, like every lower-ranked
                // ad, it is told it lost to the winner.
                1 -> {
                    setRunnerUp(ad)
                    Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${ad.sourceName} - $type bid fail, zoneId=${ad.zoneId} revenue:${ad.revenue}")
                    if (isBidding) {
                        winner?.let { ad.notifyLoss(it, null) }
                    }
                }
                else -> {
                    Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${ad.sourceName} - $type bid fail, zoneId=${ad.zoneId} revenue:${ad.revenue}")
                    if (isBidding) {
                        winner?.let { ad.notifyLoss(it, null) }
                    }
                }
            }
        }
        // With no ready ads, winner stays null.
        return AdSourceResult(winner, getLoadedState())
    }

    override fun hasCachedAd(): Boolean = getReadyAds().isNotEmpty()


    override fun onVideoStarted(adInfo: AdEvent) {
        holder.callback?.onVideoStarted(adInfo)
    }

    override fun onLoadSuccess(ad: AdSource) {
        // A success stops the timeout of the source now loading.
        loadTimeout?.cancel()
        shownAds.add(ad)
        holder.callback?.onLoadSuccess(ad)
    }

    override fun onVideoComplete(ad: AdEvent) {
        holder.callback?.onVideoComplete(ad)
    }

    /**
     * Nothing is relayed here; the holder hears of the end from loadNextAd when the list runs out.
     */
    override fun onWaterfallEnd() {

    }

    override fun onShowSuccess(ad: AdEvent, error: Map<String, Any?>) {
        // The show data is reported before the holder's callback hears of the show.
        reportData(error)
        holder.callback?.onShowSuccess(ad, error)
    }

    override fun onAdClicked(ad: AdEvent) {
        holder.callback?.onAdClicked(ad)
    }

    override fun onShowFailed(ad: AdEvent, error: AdError2) {
        holder.callback?.onShowFailed(ad, error)
    }

    override fun onRewarded(ad: AdEvent) {
        holder.callback?.onRewarded(ad)

    }

    override fun onAdClosed(ad: AdEvent) {
        holder.callback?.onAdClosed(ad)
    }

    override fun onLoadFailed(ad: AdEvent, error: AdError2) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        // The failed source's timer is cancelled and the next source starts before the failure is
        // relayed to the holder.
        loadTimeout?.cancel()
        currentIndex++
        loadNextAd()
        holder.callback?.onLoadFailed(ad, error)
    }

    companion object {
        /** A zone's load time: as long as the load requests of the code wait (Pangle's, 3 s). */
        const val LOAD_TIMEOUT_MILLIS = 3000L
        /**
         * The failure code that onLoadTimeout passes to a timed-out source.
         */
        const val LOAD_TIMEOUT_CODE = 304
    }
}
