/*
 * Keeps a per-platform cache of ad instances in five maps split by ad type, each keyed by unit id
 * and holding a list of instances per unit. getOrCreateAd and register choose a map by comparing
 * the ad type with runtime-decoded type strings, falling back to otherAds. removeAd chooses a map
 * the same way and drops one instance by its load-result token. Subclasses supply
 * createAdInstance. Start-up callbacks wait in pendingCallbacks until finishInit or
 * dispatchPendingCallbacks set the shared init state and call them, and initialize stamps
 * loadStartTime for reportLoadTime.
 */
package unnamed

import android.content.Context

/**
 * 广告平台基类：按广告类型与广告位缓存广告实例，并记录初始化状态与加载耗时
 */
abstract class AdPlatform(val platformName: String) : BaseAdPlatform() {
    val interstitialAds: MutableMap<String, MutableList<AbstractBannerAd>> = mutableMapOf()

    val rewardedAds: MutableMap<String, MutableList<AbstractBannerAd>> = mutableMapOf()

    val nativeAds: MutableMap<String, MutableList<AbstractBannerAd>> = mutableMapOf()

    val appOpenAds: MutableMap<String, MutableList<AbstractBannerAd>> = mutableMapOf()

    val otherAds: MutableMap<String, MutableList<AbstractBannerAd>> = mutableMapOf()

    /** 初始化完成前的待处理回调队列 */
    val pendingCallbacks: MutableMap<String, ((InitResult) -> Unit)> = mutableMapOf()

    var loadStartTime = 0L

    /**
     * Marks init as finished first, so callbacks already see the new state. If this callback is
     * one of the queued ones, the queue is copied and cleared before any callback runs, and every
     * queued callback gets the same outcome; otherwise only this callback is called.
     */
    fun finishInit(callback: (InitResult) -> Unit, outcome: InitResult) {
        initState().set(BaseAdPlatform.finishedState())
        // a start-up that ends is heard by every zone waiting for it
        if (pendingCallbacks.containsValue(callback)) {
            val waiting = pendingCallbacks.values.toList()
            pendingCallbacks.clear()
            waiting.forEach { it.invoke(outcome) }
            return
        }
        callback.invoke(outcome)
    }

    /** 通用广告实例获取 */
    override fun getOrCreateAd(config: AdConfig): AbstractBannerAd? {
        val adMap = when (config.adType) {
            EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) -> interstitialAds
            EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) -> rewardedAds
            EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) -> nativeAds
            EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) -> appOpenAds
            else -> otherAds
        }
        // getOrPut leaves an empty list under the unit id even when no instance can be created.
        val unitAds = adMap.getOrPut(config.unitId) { mutableListOf() }
        // 复用已缓存的实例，多个匹配时取最后一个
        val targetAd = unitAds.lastOrNull { it.config().requestKey == config.requestKey }
        // Cached instances are matched by requestKey within the unit; with two matches A then B, B
        // is returned. On a miss, a newly created instance is cached for later calls, while a null
        // from creation is returned without caching.
        if (targetAd != null) {
            return targetAd
        } else {
            val ad = createAdInstance(config, config.sourceId)
            if (ad != null) {
                unitAds.add(ad)
                return ad
            }
        }
        return null
    }

    override fun removeAd(
        type: String,
        idOrTag: String,
        loadResultToken: String
    ) {
        val adMap = when (type) {
            EncodedStrings.decode(byteArrayOf(), byteArrayOf()) -> interstitialAds
            EncodedStrings.decode(byteArrayOf(), byteArrayOf()) -> rewardedAds
            EncodedStrings.decode(byteArrayOf(), byteArrayOf()) -> nativeAds
            EncodedStrings.decode(byteArrayOf(), byteArrayOf()) -> appOpenAds
            else -> otherAds
        }
        try {
            if (adMap.containsKey(idOrTag)) {
                adMap[idOrTag]?.forEach {
                    if (it.config().loadResultToken() == loadResultToken) {
                        // Returning right after the first removal means only one instance with
                        // this token is removed, and the loop never goes on over the changed list.
                        adMap[idOrTag]?.remove(it)
                        return
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(EncodedStrings.decode(byteArrayOf(), byteArrayOf()), "IPlatform removeAd error: ${e.message}")
        }
    }

    override fun register(ad: AbstractBannerAd) {
        val adMap = when (ad.config().adType) {
            EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) -> interstitialAds
            EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) -> rewardedAds
            EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) -> nativeAds
            EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) -> appOpenAds
            else -> otherAds
        }
        val unitAds = adMap.getOrPut(ad.config().unitId) { mutableListOf() }
        // Duplicates are skipped by list equality, so registering the same instance twice keeps
        // one entry.
        if (!unitAds.contains(ad)) unitAds.add(ad)
    }

    /**
     * 抽象创建实际广告实例（由子类实现）
     * @param config 广告配置实体
     * @return 广告实例，无法创建时为 null
     */
    abstract fun createAdInstance(config: AdConfig, sourceId: String): AbstractBannerAd?

    override fun initialize(applicationContext: Context, request: AdRequest2, callback: (InitResult) -> Unit) {
        loadStartTime = System.currentTimeMillis()
    }

    /** 加载耗时统计与回报 */
    fun reportLoadTime(eventSuffix: String, adId: String) {
        val duration = TimeUtils.millisSinceWithinHour(loadStartTime)
        val params = mutableMapOf<String, String>()
        params[EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())] = eventSuffix
        params[EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())] = duration.toString()
        EventReporter.reportBasic(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()), params)
    }

    fun dispatchPendingCallbacks() {
        initState().set(BaseAdPlatform.initializedState())
        // Each waiter gets a fresh InitResult rather than a passed-in outcome, and the queue is
        // emptied only after all waiters have run.
        pendingCallbacks.forEach { (_, v) -> v.invoke(InitResult()) }
        pendingCallbacks.clear()
    }

    companion object {
        @JvmField
        val LABEL: String = EncodedStrings.decode(byteArrayOf(), byteArrayOf())

        @JvmField
        val SHORT_LABEL: String = EncodedStrings.decoder.decode(byteArrayOf(127), byteArrayOf())
    }
}
