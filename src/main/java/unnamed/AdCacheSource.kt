/*
 * Sorts an ad request's sources into three lists by source type, loads them, and picks the
 * top-ranked ready ad from those lists and a parallel waterfall fallback. loadAd clears and
 * refills the lists. It passes smart-eligible sources to a loader and starts bids on uncached
 * mediation and bidder sources, with this object as their listener. When no winner exists yet, it
 * sends the ineligible requests to the fallback. Per-source events pass through to the holder's
 * callback, and load results also go to the current loader. The query methods read the lists as
 * the latest loadAd left them.
 */
package unnamed

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Implements AdSourceListener so that sources whose bids start in loadAd report their events back
 * here.
 */
class AdCacheSource(holder: CallbackHolder) : BaseAdSource(holder), AdSourceListener {
    /**
     * Keeps the constructor holder so copyConfig can read its callback.
     */
    private val loadConfig = holder
    /**
     * Stays null until a loadAd call finds at least one smart-eligible source; block mode replaces
     * it on each such load, and non-block mode keeps whatever loader already exists.
     */
    private var adLoader: AdLoader? = null
    private val mediationAds = mutableListOf<AdSource>()
    private val bidderAds = mutableListOf<AdSource>()
    /**
     * Sorted smart-eligible sources, plus the mediation sources merged in when the presentation is
     * in block mode.
     */
    private val readyAds = mutableListOf<AdSource>()
    /**
     * Gets its own copied holder and runs in parallel mode; it only loads the requests that were
     * not smart-eligible.
     */
    private val fallbackSource = WaterfallAdSource(copyConfig()).also {
        it.enableParallelMode()
    }

    override fun onVideoStarted(event: AdEvent) {
        holder.callback?.onVideoStarted(event)
    }

    override fun onVideoComplete(event: AdEvent) {
        holder.callback?.onVideoComplete(event)
    }

    /**
     * The loader hears about the failure before the outer callback does.
     */
    override fun onLoadFailed(event: AdEvent, error: AdError2) {
        adLoader?.onLoadFailed(event)
        holder.callback?.onLoadFailed(event, error)
    }

    override fun onRewarded(event: AdEvent) {
        holder.callback?.onRewarded(event)
    }

    override fun onShowFailed(event: AdEvent, error: AdError2) {
        holder.callback?.onShowFailed(event, error)
    }

    override fun onAdClicked(event: AdEvent) {
        holder.callback?.onAdClicked(event)
    }

    override fun loadAd(
        forceLoad: Boolean,
        listenerKey: String,
        requestList: List<AdRequest2>,
        loadTracker: SmartWtfLoadTracker,
    ) {
        // The same decoded tag serves both as the log tag and as the sourceType key compared in
        // the branch below.
        val decode = StringDecoder.decode("1F032F330F282D300618281C12")
        Logger.log(decode, "${request().label} ad uid:${request().key}, start loadAd")
        mediationAds.clear()
        bidderAds.clear()
        // This local list hides the field of the same name; it collects eligible sources unsorted,
        // and the sorted result is copied into the field further down.
        val readyAds = mutableListOf<AdSource>()
        val noneBidRequestList = mutableListOf<AdRequest2>()
        // Counts raw sources of ineligible requests so they can be marked filled when a bid winner
        // already exists and the fallback is skipped.
        var totalNoneBidSourceSize = 0
        var adPresentation: AdPresentation? = null
        // Only the first request's presentation is kept; it decides block mode for the whole call.
        requestList.forEach { adRequest ->
            if (adPresentation == null) {
                adPresentation = adRequest.presentation
            }
            val sourceItemList = getSourcesFor(request().label, request().key, adRequest)
            // Requests whose sourceType matches none of the three keys contribute no sources at
            // all.
            when (adRequest.sourceType) {
                StringDecoder.decode("1F032F330F282D300618281C12") -> {
                    // An eligible request contributes its built sources, while an ineligible one
                    // is kept whole so the fallback can load it later.
                    if (SmartWtfManager.isSmartWtfEligible(adRequest)) {
                        readyAds.addAll(sourceItemList)
                    } else {
                        totalNoneBidSourceSize += adRequest.sources.size
                        noneBidRequestList.add(adRequest)
                    }
                }

                StringDecoder.decode("1A152115132F") -> {
                    mediationAds.addAll(sourceItemList)
                }

                StringDecoder.decode("1B112904") -> {
                    bidderAds.addAll(sourceItemList)
                }
            }
        }

        // 1.首先所有组合一起bidding到最佳的广告，直接加载
        this.readyAds.clear()
        this.readyAds.addAll(AdSorter.sortList(readyAds))
        mediationAds.forEach {
            Logger.log(
                decode,
                "*** ${it.adType} ad - name:${it.source} network_type:${it.placement}, unitId:${it.zoneId}, zoneid:" +

                it.adZoneId + ""+ it.floorPrice
            )
        }
        bidderAds.forEach {
            Logger.log(
                decode,
                "*** ${it.adType} ad - name:${it.source} network_type:${it.placement}, unitId:${it.zoneId}, zoneid:" +

                it.adZoneId + ""+ it.floorPrice
            )
        }
        this.readyAds.forEach {
            Logger.log(
                SmartWtfManager.TAG,
                "*** ${it.adType} ad - name:${it.source} network_type:${it.placement}, unitId:${it.zoneId}, zoneid:" +
                it.adZoneId + ""+
                        it.floorPrice
            )
        }
        // The loader runs only when some smart-eligible source exists; otherwise only a log is
        // written.
        if (this.readyAds.isNotEmpty()) {
            // 按照配置块加载广告
            if (adPresentation?.isBlockMode() == true) {
                // Moving mediation sources into the smart list and emptying mediationAds means
                // step 2 below finds no mediation sources to bid on.
                this.readyAds.addAll(mediationAds)
                mediationAds.clear()
                adLoader = SmartWtfUnitLoader(contextProvider, this, copyConfig())
            } else {
                adLoader = adLoader ?: SmartWtfLoader(contextProvider, this, copyConfig())
                // Non-block mode marks every smart source as filled on the tracker before loading.
                loadTracker.attenuateFilled(this.readyAds.size)
            }


            // Both branches above assign adLoader, so the non-null assertion holds here.
            adLoader!!.load(
                listenerKey,
                adPresentation,
                loadTracker,
                this.readyAds
            )


        } else {
            Logger.log(
                SmartWtfManager.TAG,
                StringDecoder.decode("0605053D353B362E2702352822252C013300181E3B2B1C1632170D282E2605")
            )
        }

        // 2.聚合和竞价已经存在缓存的直接返回；否则重新加载
        val mediationCache = filterReadyAds(mediationAds)
        val bidderCache = filterReadyAds(bidderAds)
        // When both lists already hold a ready ad, no bids start and both whole lists count as
        // filled, e.g. 2 mediation and 3 bidder sources give attenuateFilled(5).
        if (mediationCache.isNotEmpty() && bidderCache.isNotEmpty()) {
            Logger.log(
                decode,
                "${request().label} ad uid:${request().key}, mediation and bidder all had cache: mediation cache=${mediationCache.size} bidder cache=${bidderCache.size}"
            )
            val adSize = mediationAds.size
            loadTracker.attenuateFilled(adSize + bidderAds.size)
        } else {
            Logger.log(
                decode,
                "${request().label} ad uid:${request().key}, start to load ad mediation cache=${mediationCache.size} bidder cache=${bidderCache.size}"
            )
            // Bids start only when no mediation source is ready; each not-ready source gets this
            // object as listener and the owner Context, which is null once the weak reference is
            // cleared.
            if (mediationCache.isEmpty()) {
                Logger.log(
                    decode,
                    "${request().label} unitId=${request().key}, mediation list=${mediationAds.size}"
                )
                mediationAds.forEach {
                    if (it.isReady.not()) {
                        it.adListener = this
                        it.onBidResult(request().listener, request().ownerRef.get() as Context?)
                    } else {
                        Logger.log(decode, "mediation zoneId=${it.adZoneId} adNotReady")

                    }
                }
            } else {
                Logger.log(
                    decode,
                    "${request().label} unitId=${request().key}, mediation cache=${mediationCache.size}"
                )
                // One ready mediation ad is enough to count the whole mediation list as filled
                // without bidding.
                loadTracker.attenuateFilled(mediationAds.size)
            }
            // load bidder ads
            if (bidderCache.isEmpty()) {
                Logger.log(
                    decode,
                    "${request().label} unitId=${request().key}, bidder list=${bidderAds.size}"
                )
                bidderAds.forEach {
                    if (it.isReady.not()) {
                        it.adListener = this
                        it.onBidResult(request().listener, request().ownerRef.get() as Context?)
                    } else {
                        Logger.log(decode, "bidder zoneId=${it.adZoneId} adNotReady")
                    }
                }
            } else {
                Logger.log(
                    decode,
                    "${request().label} unitId=${request().key}, bidder cache=${bidderCache.size}"
                )
                loadTracker.attenuateFilled(bidderAds.size)
            }
        }


        // 3.判断是否竞价成功，否则再由fallbackSource走传统加载
        val getBestAdSource = fallbackSource.selectBestSource(false)
        // Selecting with notify false tells no loser; without a winner the ineligible requests go
        // to the fallback and the success callback below is skipped.
        if (getBestAdSource.winner == null) {
            fallbackSource.loadAd(forceLoad, listenerKey, noneBidRequestList, loadTracker)
            return
        }

        // 4.已经有直出广告，则由此直接返回
        Logger.log(
            decode,
            "${request().label} ad uid:${request().key}, non-bidder request list=${totalNoneBidSourceSize}"
        )
        // A winner exists, so the ineligible sources are counted as filled without being loaded.
        loadTracker.attenuateFilled(totalNoneBidSourceSize)
        val loadFinish = loadTracker.isLoadFinish()
        // The waterfall end is raised whenever the tracker reports finished, but success is
        // reported only if a ready ad is also found.
        if (loadFinish) {
            request().callback?.onWaterfallEnd()
        }
        val readyAd = findReadyAd()
        if (loadFinish && readyAd != null) {
            Logger.log(decode, "${request().label} ad uid:${request().key}, all type had cache, continue")
            request().callback?.onLoadSuccess(readyAd)
        }
    }

    /**
     * Returns the first ready ad in the order mediation, bidder, smart, then fallback, not the
     * highest priced one.
     */
    override fun findReadyAd(): AdSource? {
        mediationAds.forEach {
            if (it.isReady) {
                return it
            }
        }
        bidderAds.forEach {
            if (it.isReady) {
                return it
            }
        }
        readyAds.forEach {
            if (it.isReady) {
                return it
            }
        }
        return fallbackSource.findReadyAd()
    }

    /**
     * Pools the ready sources of all four groups, sorts them with AdSorter.sort, takes index 0 as
     * winner and index 1 as runner-up, and, when notify is true, calls onBidderFail on every
     * non-winner with the winner; an empty pool yields a null winner.
     */
    override fun selectBestSource(notify: Boolean): AdSourceResult {
        val decode = StringDecoder.decode("0C212E262B363518313800282C072312333156")
        Logger.log(decode, "${type} getBestAdSource start bidding")
        val allBiddingSources = ArrayList<AdSource>()


        val readyMediationSources = filterReadyAds(mediationAds)
        val readyBidderSources = filterReadyAds(bidderAds)
        val smartSources = filterReadyAds(readyAds)
        val fallbackSources = fallbackSource.getReadyAds(true)

        allBiddingSources.addAll(readyMediationSources)
        allBiddingSources.addAll(smartSources)
        allBiddingSources.addAll(readyBidderSources)
        allBiddingSources.addAll(fallbackSources)

        val list = StringDecoder.decode("1B1D113D291128233305281B09140B281B")
        Logger.log(decode, list)
        allBiddingSources.forEach {
            Logger.log(list, "${it.source} ${it.placement} zoneId=${it.adZoneId} price=${it.revenue}")
        }
        Logger.log(list, list)
        var result: AdSourceResult? = null
        var bestSource: AdSource? = null
        // Clears the runner-up first so a pool of fewer than two sources leaves no stale value.
        setRunnerUp(null)
        AdSorter.sort(allBiddingSources).forEachIndexed { index, adSource ->
            when (index) {
                0 -> {
                    Logger.log(
                        decode,
                        "${adSource.source} - ${type} advertising bid was successful, zoneId=${adSource.adZoneId} price=${adSource.revenue}"
                    )
                    bestSource = adSource
                }

                else -> {
                    if (index == 1) {
                        val runnerUp = adSource
                        setRunnerUp(runnerUp)
                    }

                    if (notify) {
                        // Index 0 always sets bestSource before later indices run, so this check
                        // passes for every loser.
                        if (bestSource != null) {
                            adSource.onBidderFail(bestSource!!, isBiddingEnabled())
                            Logger.log(
                                decode,
                                "${adSource.source} - ${type} bid fail, zoneId=${adSource.adZoneId} price:${adSource.revenue}"
                            )
                            Logger.log(
                               list,
                                "${adSource.hashCode()}"
                            )
                        }
                    }
                }
            }
        }
        result = AdSourceResult(bestSource, getLoadedState())
        return result
    }

    override fun onShowSuccess(event: AdEvent, map: Map<String, Any?>) {
        reportData(map)
        holder.callback?.onShowSuccess(event, map)
    }

    override fun onAdClosed(event: AdEvent) {
        holder.callback?.onAdClosed(event)
    }

    /**
     * Left empty; loadAd raises the waterfall end on the holder's callback itself.
     */
    override fun onWaterfallEnd() {

    }

    /**
     * Builds a new holder with the same key, label, tag and listener, a fresh weak reference to
     * the current owner, and loadConfig's callback; if the owner was already collected the new
     * reference is empty.
     */
    fun copyConfig(): CallbackHolder {
        val copiedConfig = CallbackHolder(
            holder.key,
            holder.label,
            holder.tag,
            holder.listener,
            WeakReference(holder.ownerRef.get()),
            loadConfig.callback
        )

        return copiedConfig
    }

    override fun onLoadSuccess(adSource: AdSource) {
        adLoader?.onLoadSuccess(adSource)
        holder.callback?.onLoadSuccess(adSource)
    }

    /**
     * True as soon as any of the four groups has a ready ad.
     */
    override fun hasCachedAd(): Boolean {
        return containsReadyAd(mediationAds) || containsReadyAd(bidderAds) || containsReadyAd(readyAds) || fallbackSource.hasReadyAd()
    }

    /**
     * Keeps the input order of the ready sources.
     */
    fun filterReadyAds(items: List<AdSource>): List<AdSource> {
        val filtered = mutableListOf<AdSource>()
        items.forEach {
            if (it.isReady) {
                filtered.add(it)
            }
        }
        return filtered
    }

    fun containsReadyAd(items: List<AdSource>): Boolean {
        items.forEach {
            if (it.isReady) {
                return true
            }
        }
        return false
    }

    /**
     * True only when no ready ad in any group has an ecpm strictly above the target; with target
     * 1.5, a ready ad at exactly 1.5 still returns true.
     */
    fun noAdAboveEcpm(targetEcpm: Float): Boolean {
        if (hasAdAboveEcpm(targetEcpm, mediationAds)) {
            return false
        }
        if (hasAdAboveEcpm(targetEcpm, bidderAds)) {
            return false
        }
        if (hasAdAboveEcpm(targetEcpm, readyAds)) {
            return false
        }
        if (hasAdAboveEcpm(targetEcpm, fallbackSource.getReadyAds())) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Checks the list in order and stops at the first ready ad whose ecpm is strictly greater
         * than the target, logging its zone and ecpm.
         */
        @JvmStatic
        fun hasAdAboveEcpm(targetEcpm: Float, list: List<AdSource>): Boolean {
            list.forEach {
                if (it.isReady && it.ecpm > targetEcpm) {
                    Logger.log(
                        SmartWtfManager.TAG,
                        "[smart-wtf-v1] [live ad zoneId] [zoneId=${it.adZoneId}${it.ecpm}] > targetEcpm=$targetEcpm"
                    )
                    return true
                }
            }
            return false
        }
    }
}
