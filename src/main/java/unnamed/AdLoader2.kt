package unnamed

import android.content.Context

class AdLoader2(private val loadParams: AdLoadParams) : BaseAdSource(loadParams), AdCallback {
    private val readyAds = mutableListOf<AdSource>()

    private val shownAds = mutableListOf<AdSource>()

    private var parallelMode = false

    private var currentIndex = 0

    private var currentAdListener: CancellableTask? = null

    fun enableParallelMode() {
        parallelMode = true
    }

    override fun loadAd(
        parallelMode: Boolean,
        adType: String,
        providers: List<AdZoneConfig>,
        status: WaterfallState
    ) {
        Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${adZoneConfig.adType} ad uid:${adZoneConfig.unitId}, start loadAd pr=${adZoneConfig.priority}")
        readyAds.clear()
        shownAds.clear()
        val sourcePrior = mutableListOf<AdSource>()
        val bidPrior = mutableListOf<AdSource>()
        val directBuyPrior = mutableListOf<AdSource>()
        providers.forEach {
            when (it.sourceType) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                    sourcePrior.addAll(
                        createAds(adZoneConfig.adType, adZoneConfig.unitId, it)
                    )
                }
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                    bidPrior.addAll(
                        createAds(adZoneConfig.adType, adZoneConfig.unitId, it)
                    )
                }
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                    directBuyPrior.addAll(
                        createAds(adZoneConfig.adType, adZoneConfig.unitId, it)
                    )
                }
                else -> {}
            }
        }

        readyAds.addAll(sourcePrior)
        readyAds.addAll(bidPrior)
        readyAds.addAll(AdSorter.sort(directBuyPrior))

        readyAds.forEach {
            Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "*** ${it.adType} ad - name:${it.sourceName} network_type:${it.networkType}, " +
                    "unitId:${it.unitId}, zoneid:${it.zoneId}${it.sourceId}")
        }

        notifyLoadResult(parallelMode, status)
    }

    fun notifyLoadResult(needCallback: Boolean, status: WaterfallState) {
        val cacheAds = getReadyAds()
        if (cacheAds.isEmpty()) {
            currentIndex = 0
            Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            loadNextAd()
            return
        }

        Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "filledAttenuation cache size=${cacheAds.size}")
        status.attenuateFilled(readyAds.size)

        if (!parallelMode) {
            status.setAllHadCacheFinish()
        }

        Logger2.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "ad had ready onLoadSuccess needCallback=$needCallback parallelMode=$parallelMode"
        )

        if (needCallback || !parallelMode) {
            adZoneConfig.callback?.onAdReady(cacheAds[0])
        }
    }

    fun loadNextAd() {
        if (getReadyAds().isNotEmpty()) {
            Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return
        }

        if (currentIndex < readyAds.size) {
            val targetAd = readyAds[currentIndex]
            targetAd.setListener(this)
            targetAd.load(adZoneConfig.request, adZoneConfig.contextRef.get() as Context)
        } else {
            Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "no next ad ${adZoneConfig.callback}")
            adZoneConfig.callback?.onAdClosed()
        }
    }


    fun getReadyAds(onlyReady: Boolean = false): List<AdSource> {
        return readyAds.filter {
            it.isReady()
        }
    }

    override fun getFirstReadyAd(): AdSource? {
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

    override fun selectWinner(isBidding: Boolean): CachedAd {
        val sortList = AdSorter.sortForBidding(getReadyAds(true).toMutableList())
        Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "== cache size=${sortList.size} ==")
        updateShownAd(null)
        var winner: AdSource? = null
        sortList.forEachIndexed { index, ad ->
            when (index) {
                0 -> {
                    if (isBidding) {
                        Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${ad.sourceName} - $type advertising bid was successful, zoneId=${ad.zoneId} revenue=${ad.revenue}")
                    }
                    winner = ad
                }
                1 -> {
                    updateShownAd(ad)
                    Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${ad.sourceName} - $type bid fail, zoneId=${ad.zoneId} revenue:${ad.revenue}")
                    if (isBidding) {
                        winner?.let { ad.notifyLoss(it, null) }
                    }
                }
                else -> {
                    Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${ad.sourceName} - $type bid fail, zoneId=${ad.zoneId} revenue:${ad.revenue}")
                    if (isBidding) {
                        winner?.let { ad.notifyLoss(it, null) }
                    }
                }
            }
        }
        return CachedAd(winner, waterfallStatus())
    }

    override fun isReady(): Boolean = getReadyAds().isNotEmpty()


    override fun onAdLoadStart(adInfo: AdInfo) {
        AdListenerHolder.listener?.onAdLoadStart(adInfo)
    }

    override fun onAdReady(ad: AdSource) {
        currentAdListener?.cancel()
        shownAds.add(ad)
        AdListenerHolder.listener?.onAdReady(ad)
    }

    override fun onAdImpression(ad: AdInfo) {
        AdListenerHolder.listener?.onAdImpression(ad)
    }

    override fun onAdClosed() {

    }

    override fun onAdFailed(ad: AdInfo, error: Map<String, Any?>) {
        recordFailure(error)
        AdListenerHolder.listener?.onAdFailed(ad, error)
    }

    override fun onAdClicked(ad: AdInfo) {
        AdListenerHolder.listener?.onAdClicked(ad)
    }

    override fun onAdError(ad: AdInfo, error: AdError2) {
        AdListenerHolder.listener?.onAdError(ad, error)
    }

    override fun onAdCompleted(ad: AdInfo) {
        AdListenerHolder.listener?.onAdCompleted(ad)

    }

    override fun onAdSkipped(ad: AdInfo) {
        AdListenerHolder.listener?.onAdSkipped(ad)
    }

    override fun onAdRewarded(ad: AdInfo, reward: AdError2) {
        Logger2.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        currentAdListener?.cancel()
        currentIndex++
        loadNextAd()
        AdListenerHolder.listener?.onAdRewarded(ad, reward)
    }

}
