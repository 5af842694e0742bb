/*
 * Runs a chain of ad loads over an ordered list of ad sources, starting at an index found by
 * comparing each source's floor price with the last displayed eCPM. load takes either a v2 path,
 * which walks toward the end of the list, or a v1 path, which loads one chosen source; both go
 * through beginRequest into requestAdFromIndex. Each onLoadSuccess for a listed zone advances to
 * currentIndex + 1. A failure, or running past maxRequestIndex or the list end, calls stopRequest,
 * which clears requesting and notifies the tracker and the waterfall-end callback. The atomics and
 * the copy-on-write list hold state shared between load and the callbacks.
 */
package unnamed

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class SmartWtfLoader(
    val unitId: String,
    val adSource: AdCacheSource,
    val loaderParams: CallbackHolder
) : AdLoader {

    var strategyTag = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    var tracker: SmartWtfLoadTracker? = null
    /**
     * A value of -1 means no source in the current chain has started loading; stopRequest parks it
     * on the last index.
     */
    val currentIndex = AtomicInteger(-1)
    val requesting = AtomicBoolean(false)
    var adSources = CopyOnWriteArrayList<AdSource>()
    /**
     * Upper bound for requestAdFromIndex: the list's last index under v2, and the start index
     * itself under v1, so a v1 chain loads at most one source.
     */
    val maxRequestIndex = AtomicInteger(0)
    val loadFromList = listOf<String>()
    /**
     * Updated only when the v2 path runs. Its starting value of 0 makes the first two-minute check
     * in shouldRunSmartWtfV2 pass on elapsed time alone.
     */
    var lastLoadTime = 0L
    val maxLoadIntervalMillis = TimeUnit.MINUTES.toMillis(2)

    /**
     * Advances from currentIndex, not from the index of the zone that reported success; nothing
     * happens once requesting is false.
     */
    override fun onLoadSuccess(ad: AdSource) {
        val requestIndex = adSources.indexOfFirst { it.zoneId() == ad.zoneId() }
        if (requestIndex < 0) return
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-$strategyTag$unitId zoneId=${ad.zoneId()} mRequesting=${requesting.get()} loaded success"
        )
        if (requesting.get()) {
            requestAdFromIndex(currentIndex.get() + 1)
        }
    }

    /**
     * A failure from any listed zone ends the whole chain at once.
     */
    override fun onLoadFailed(ad: AdEvent) {
        val requestIndex = adSources.indexOfFirst { it.zoneId() == ad.zoneId() }
        if (requestIndex < 0) return
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-$strategyTag$unitId zoneId=${ad.zoneId()} mRequesting=${requesting.get()} load failed, stop request ad..."
        )
        if (!requesting.get()) return
        stopRequest()
    }

    override fun load(
        loadFrom: String,
        config: AdPresentation?,
        tracker: SmartWtfLoadTracker,
        newList: List<AdSource>
    ): Boolean {
        val lastEcpm = SmartWtfManager.getLastEcpm(unitId)
        this.tracker = tracker
        Logger.log(SmartWtfManager.TAG, "[load] mUnitId=$unitId lastDisplayEcpm=$lastEcpm")
        // No positive last eCPM means no chain starts; the tracker has already been replaced above
        // even in this case.
        if (lastEcpm <= 0f) {
            Logger.log(SmartWtfManager.TAG, "[load] mUnitId=$unitId lastDisplayEcpm=$lastEcpm intercept...")
            return false
        }

        // A running chain is never restarted, and the list is swapped only after this check, so
        // adSources stays fixed while a chain runs.
        if (requesting.get()) {
            Logger.log(SmartWtfManager.TAG, "[smart-wtf] mUnitId=$unitId smartWTFList mRequesting intercept...")
            return false
        }
        adSources.clear()
        adSources.addAll(newList)
        val isWtfStrategyV2 = config?.isMaxWtfStrategyV2() ?: false
        // Computed after the list swap, because calculateRequestIndex reads adSources.
        val requestIndex = calculateRequestIndex(lastEcpm)

        if (isWtfStrategyV2 && shouldRunSmartWtfV2(loadFrom, lastLoadTime)) {
            strategyTag = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            lastLoadTime = System.currentTimeMillis()
            // v2 walks from requestIndex to the end of the list, skipping sources that already
            // report ready.
            maxRequestIndex.set(adSources.lastIndex)
            beginRequest(this, newList, requestIndex)
        } else {
            Logger.log(SmartWtfManager.TAG, "[load] mUnitId=$unitId run v1 strategy isMaxWtfStrategyV2=$isWtfStrategyV2")
            strategyTag = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            // v1 starts only when the chosen source is not ready and the cache check in
            // pickAdSource lets it through.
            val adSource = pickAdSource(requestIndex)
            if (adSource != null) {
                Logger.log(
                    SmartWtfManager.TAG,
                    "$unitId request ad [smartWTFList][${adSource.networkName()}-${adSource.zoneId()}]"
                )
                maxRequestIndex.set(requestIndex)
                beginRequest(this, newList, requestIndex)
            } else {
                Logger.log(SmartWtfManager.TAG, "$unitId intercept smartWTFList request")
            }
        }

        // Returns false on every path, including after a chain has started.
        return false
    }

    /**
     * 如果需要执行智能WTF v2逻辑，判断条件为：
     * 1、最近2次展示的ecpm发生变化；
     * 2、触发间隔大于2分钟
     * 3、loadFrom在loadFromList中；
     */
    fun shouldRunSmartWtfV2(loadFrom: String, lastV2LoadTimeMillis: Long): Boolean {
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-v2] unitId=$unitId" +
                    " loadFrom=$loadFrom, lastV2LoadTimeMillis=${TimeUtils.formatDate(lastV2LoadTimeMillis)}"
        )
        //最近2次展示ecpm
        val lastEcpm = SmartWtfManager.getLastEcpm(unitId)
        val twoTimeLastEcpm = SmartWtfManager.getPreviousEcpm(unitId)
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-v2] unitId=$unitId$lastEcpm twoTimeLastEcpm=$twoTimeLastEcpm"
        )

        // Example: previous 1.2 and last 1.5 returns true and stores 1.5 as previous, so a later
        // call with an unchanged last eCPM no longer hits this branch. A previous value of 0 or
        // below never hits it.
        if (twoTimeLastEcpm > 0 && twoTimeLastEcpm != lastEcpm) {
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v2] unitId=$unitId hit ecpm changes shown in the last two times, reset TwoTimesLastDisplayEcpm"
            )
            SmartWtfManager.savePreviousEcpm(unitId, lastEcpm)
            return true
        }

        Logger.log(SmartWtfManager.TAG, "[smart-wtf-v2] unitId=$unitId ecpm not changes")

        if (loadFromList.contains(loadFrom)) {
            Logger.log(
                SmartWtfManager.TAG, "[smart-wtf-v2] unitId=$unitId hit loadFrom=$loadFrom"
            )
            return true
        }

        val currentTimeMillis = System.currentTimeMillis()
        // Example: with lastV2LoadTimeMillis 0 the difference is the whole current epoch time, far
        // above 120000 ms, so the check passes.
        if (currentTimeMillis - lastV2LoadTimeMillis > maxLoadIntervalMillis) {
            Logger.log(
                SmartWtfManager.TAG, "[smart-wtf-v2] unitId=$unitId hit 2min load internal"
            )
            return true
        }
        Logger.log(SmartWtfManager.TAG, "[smart-wtf-v2] unitId=$unitId load internal < 2min")
        Logger.log(SmartWtfManager.TAG, "[smart-wtf-v2] unitId=$unitId trigger condition not met， isRunSmartWtfV2=false")
        return false
    }

    fun pickAdSource(requestIndex: Int): AdSource? {
        // An empty list makes calculateRequestIndex return -1, which ends here with null.
        if (requestIndex < 0 || requestIndex >= adSources.size) return null
        val targetSource = adSources.getOrNull(requestIndex)
        if (targetSource == null) {
            Logger.warn(
                SmartWtfManager.TAG,
                "[smart-wtf-$strategyTag] [live ad zoneId] curAdSource is null requestIndex=$requestIndex lastIndex=${adSources.lastIndex}, intercept..."
            )
            return null
        }
        if (targetSource.isReady()) {
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-$strategyTag] [live ad zoneId] targetEcpm has cache, intercept..."
            )
            return null
        }
        // A true result for the target's ecpm returns the target; false returns null, and no chain
        // starts.
        val highestEcpm = adSource.noAdAboveEcpm(targetSource.ecpm.toFloat())
        if (highestEcpm) {
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-$strategyTag] [live ad zoneId] targetEcpm > all cache Pool"
            )
            return targetSource
        }
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-$strategyTag] [live ad zoneId] cache > targetEcpm, intercept..."
        )
        return null
    }


    fun stopRequest() {
        // requesting is cleared before the tracker and callback are told, so callbacks that arrive
        // afterwards do not advance the chain.
        currentIndex.set(adSources.lastIndex)
        requesting.set(false)
        tracker?.setSmartWtfFinished()
        loaderParams.callback?.onWaterfallEnd()
    }

    fun requestAdFromIndex(index: Int) {
        // Crossing either maxRequestIndex or the list size ends the chain through stopRequest.
        // This is how a v1 chain ends after its single success: index + 1 exceeds maxRequestIndex.
        if (index > maxRequestIndex.get() || index < 0 || index >= adSources.size) {
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-$strategyTag$unitId index=$index length=${maxRequestIndex.get()}, stop request ad..."
            )
            stopRequest()
            return
        }
        val adSource = adSources.getOrNull(index)

        val hasCache = adSource?.isReady() ?: false
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-$strategyTag$unitId index=$index zoneId=${adSource?.zoneId()} request ad, cache=$hasCache"
        )
        // Sources that are already ready are skipped by recursing once per source, until one needs
        // loading or the bounds end the chain.
        if (hasCache || adSource == null) {
            requestAdFromIndex(index + 1)
            return
        }
        currentIndex.set(index)
        adSource.setListener(this.adSource)
        // The owner reference must still resolve to a Context at this point, or the cast throws.
        adSource.load(loaderParams.listener, loaderParams.ownerRef.get() as Context)
    }

    fun calculateRequestIndex(lastDisplayEcpm: Float): Int {
        var requestIndex = -1
        // Stops at the first source whose server ecpm beats the last displayed one
        for ((index, source) in adSources.withIndex()) {
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf] calculateUnitByEcpm, lastDisplayEcpm=$lastDisplayEcpm, " +
                        "[zoneId=${source.zoneId()}${source.ecpm}-serverEcpm=${source.floorPrice}]"
            )
            val serverEcpm = source.floorPrice.toFloat()
            if (serverEcpm > lastDisplayEcpm) {
                requestIndex = index
                break
            }
        }
        Logger.log(SmartWtfManager.TAG, "[smart-wtf] calculateUnitByEcpm, requestIndex=$requestIndex")
        // Example: floor prices [1.0, 2.0, 3.0] with last eCPM 2.5 give index 2 from the loop, and
        // 0.5 gives 0. With 4.0 no floor beats it, so this fallback picks the last index, 2.
        if (requestIndex < 0) {
            val firstEcpm = adSources.getOrNull(0)?.floorPrice?.toFloat() ?: 0f
            Logger.log(SmartWtfManager.TAG, "[smart-wtf] calculateUnitByEcpm firstEcpm=$firstEcpm")
            if (lastDisplayEcpm < firstEcpm) {
                requestIndex = 0
                Logger.log(
                    SmartWtfManager.TAG,
                    "[smart-wtf] The ecpm lower than the wtf list, use first ecpm, requestIndex=$requestIndex"
                )
            } else {
                requestIndex = adSources.lastIndex
                Logger.log(
                    SmartWtfManager.TAG,
                    "[smart-wtf] The ecpm higher than the wtf list, use last ecpm, requestIndex=$requestIndex"
                )
            }
        }
        return requestIndex
    }

    companion object {
        /**
         * requesting is set before the first load so that callbacks during requestAdFromIndex see
         * a running chain. currentIndex is reset to -1, and the tracker gets the full list before
         * any source loads.
         */
        fun beginRequest(
            loader: SmartWtfLoader,
            newList: List<AdSource>,
            requestIndex: Int
        ) {
            loader.requesting.set(true)
            loader.currentIndex.set(-1)
            loader.tracker?.setSmartWtfList(newList, 0)
            loader.requestAdFromIndex(requestIndex)
        }
    }
}
