/*
 * Loads the ad sources of one unit as a waterfall. The sorted non-fallback sources are requested
 * in blocks of up to three, one source at a time, and each load callback moves on to the next
 * source. currentRequestList holds the list indices of the current block, and only callbacks for
 * its head count; removeList keeps every source already taken into a block so that later blocks
 * skip it. When a block source has loaded, or no unrequested sources remain, requestMediation
 * handles the fallback source, and finishBlockRequest ends the round. load must run first, because
 * it resets the lists and sets the tracker.
 */
package unnamed

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class SmartWtfUnitLoader(
    /**
     * 广告 UnitId
     */
    val unitId: String,
    /** 广告源加载配置 */
    val loaderConfig: AdCacheSource,
    /** 广告 Context */
    private val contextProvider: CallbackHolder
) : AdLoader {

    /** SmartWtf 广告列表 */
    private var smartWtfList: CopyOnWriteArrayList<AdSource> = CopyOnWriteArrayList()
    /** V3 The size of the batch request package */
    private val blockSize = 3
    /** List of requests being requested */
    private val currentRequestList: MutableList<Int> = ArrayList()
    /** zoneId list of waterfall */
    private val zoneIdList: MutableList<String> = ArrayList()
    /** 是否已经缓存 */
    private val cacheReady: AtomicBoolean = AtomicBoolean(false)
    /** SmartWtf 广告加载回调 */
    private var listener: SmartWtfLoadTracker? = null
    /**
     * Zone of the fallback source chosen by the latest requestMediation; onLoadFailed compares
     * against it to end the round when the fallback itself fails.
     */
    private var mediationZoneId: String = ""
    /**
     * Sources already placed in a block, whether queued or found cached; only load clears it, so
     * these sources stay skipped for the rest of the round.
     */
    private var removeList: MutableList<AdSource> = ArrayList()

    /**
     * Resets the state for each round, stores the tracker and starts the first block; it always
     * returns true.
     */
    override fun load(
        adUnitId: String,
        placement: AdPresentation?,
        listener: SmartWtfLoadTracker,
        baseNetworkConfigList: List<AdSource>
    ): Boolean {
        this.listener = listener
        smartWtfList.clear()
        zoneIdList.clear()
        removeList.clear()

        // Indices in currentRequestList point into this sorted order, and zoneIdList is filled in
        // the same order, so zoneIdList[i] is the zone of smartWtfList[i].
        val sortedOfEcpm = AdSorter.sort(baseNetworkConfigList)
        smartWtfList.addAll(sortedOfEcpm)

        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-v3] UnitId=$unitId loadSmartWtf mSmartWTFList.size=${smartWtfList.size}"
        )
        smartWtfList.forEach {
            zoneIdList.add(it.zoneId)
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] loadSmartWtf zoneId=${it.zoneId} serverEcpm=${it.floorPrice} networkType=${it.networkType}"
            )
        }
        listener.setSmartWtfList(smartWtfList, smartWtfList.size)

        requestNextBlock()

        return true
    }

    /**
     * Only a success for the zone at the head of currentRequestList counts. Zones outside
     * zoneIdList are dropped silently, and other known zones are only logged. Example: with queue
     * [2, 5, 6], a success from index 5 is ignored because the head is 2.
     */
    override fun onLoadSuccess(adSource: AdSource) {
        val zoneId = adSource.zoneId
        val networkType = adSource.networkType
        val index = zoneIdList.indexOf(zoneId)
        if (index >= 0) {
            val curIndex = currentRequestList.firstOrNull() ?: -1
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] UnitId=$unitId onLoadSuccess: zoneId=$zoneId networkType=$networkType curIndex=$curIndex adSource=${adSource.hashCode()}"
            )
            // 需要判断是否是本次广告请求返回
            if (curIndex >= 0 && zoneId == zoneIdList[curIndex]) {
                // A success from the fallback type ends the round at once. A success from a block
                // source sets cacheReady and moves on through the rest of the queue, so the
                // current block still finishes, and the fallback step then takes the place of the
                // next block.
                if (networkType == StringCipher.decrypt(byteArrayOf(), byteArrayOf())) {
                    // 当前 mediationList 已经有 cache 场景，其他 block 不在请求
                    Logger.log(
                        SmartWtfManager.TAG,
                        "[smart-wtf-v3] UnitId=$unitId zoneId=$zoneId mediationList had cache"
                    )
                    finishBlockRequest()
                } else {
                    cacheReady.set(true)
                    currentRequestList.removeFirstOrNull()
                    requestNextZone()
                }
            } else {
                // 非本次请求返回
                Logger.log(
                    SmartWtfManager.TAG,
                    "[smart-wtf-v3] UnitId=$unitId onLoadSuccess: zoneId=$zoneId >> ignore..."
                )
            }
        }
    }

    override fun onLoadFailed(event: AdEvent) {
        val zoneId = event.zoneId
        val index = zoneIdList.indexOf(zoneId)
        if (index >= 0) {
            val curIndex = currentRequestList.firstOrNull() ?: -1
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] UnitId=$unitId onLoadFailed: zoneId=$zoneId curIndex=$curIndex"
            )
            if (curIndex >= 0 && zoneId == zoneIdList[curIndex]) {
                // A failure of the fallback ends the round; any other failure at the head is
                // dropped from the queue and the next zone is tried, with cacheReady left as it
                // was.
                if (mediationZoneId == zoneId) {
                    Logger.log(
                        SmartWtfManager.TAG,
                        "[smart-wtf-v3] UnitId=$unitId onLoadFailed: mediation zoneId=$zoneId"
                    )
                    finishBlockRequest()
                } else {
                    currentRequestList.removeFirstOrNull()
                    Logger.log(
                        SmartWtfManager.TAG,
                        "[smart-wtf-v3] UnitId=$unitId onLoadFailed: remove zoneId=$zoneId mCurRequestList.size=${currentRequestList.size}"
                    )
                    requestNextZone()
                }
            } else {
                // 非本次请求返回
                Logger.log(
                    SmartWtfManager.TAG,
                    "[smart-wtf-v3] UnitId=$unitId onLoadFailed: zoneId=$zoneId >> ignore..."
                )
            }
        }
    }

    private fun requestNextBlock() {
        // A success earlier in this round sends control to the fallback step instead of building
        // another block.
        if (cacheReady.get()) {
            // 当前 block 已经有 cache 场景，其他 block 不在请求
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] requestNextBlock: UnitId=$unitId block list had cache!!!"
            )
            requestMediation()
            return
        }

        buildRequestBlockList()
        // Empty means every non-fallback source is cached or already taken. Example: with five
        // uncached block sources, the first block takes three, the second takes two, and the third
        // is empty, so the fallback step runs.
        if (currentRequestList.isEmpty()) {
            // 队列列表都已请求，走兜底
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] requestNextBlock: UnitId=$unitId block list all request finish!!!"
            )
            requestMediation()
            return
        }

        cacheReady.set(false)
        requestNextZone()
    }

    private fun requestMediation() {
        // indexOfFirst returns -1 when no source has the fallback type, and getOrNull(-1) then
        // gives null, which takes the no-fallback branch.
        val index =
            smartWtfList.indexOfFirst { it.networkType == StringCipher.decrypt(byteArrayOf(), byteArrayOf()) }
        val adSource = smartWtfList.getOrNull(index)
        mediationZoneId = adSource?.zoneId ?: ""
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-v3] mediationRequest: UnitId=$unitId zoneId=$mediationZoneId，removeList.size=${removeList.size}"
        )
        if (adSource == null) {
            // 不存在兜底，请求结束，返回失败结果
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] mediationRequest: UnitId=$unitId [Mediation Default ID] is null"
            )
            finishBlockRequest()
        } else if (adSource.isReady()) {
            // 兜底已经有 cache
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] mediationRequest: UnitId=$unitId [Mediation Default ID] had cache"
            )
            // 本轮没有其他广告加载成功时，告知兜底的 cache
            val filled = cacheReady.get()
            finishBlockRequest()
            if (!filled) this.contextProvider.callback?.onLoadSuccess(adSource)
        } else {
            Logger.log(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] UnitId=$unitId zoneId=$mediationZoneId, [Mediation Default ID] load"
            )
            // Queuing the fallback index lets its own success or failure pass the head check in
            // the load callbacks.
            currentRequestList.add(index)
            adSource.setListener(loaderConfig)
            adSource.load(contextProvider.listener, contextProvider.ownerRef.get() as Context)
        }
    }

    private fun requestNextZone() {
        // An empty queue means the block is done, so requestNextBlock either builds the next block
        // or goes on to the fallback.
        if (currentRequestList.isEmpty()) {
            // 当前 block 已请求完，继续下一个 block
            requestNextBlock()
            return
        }
        val smartWtfIndex = currentRequestList.first()
        smartWtfList[smartWtfIndex]?.also {
            // A source that became ready after the block was built is skipped without loading;
            // otherwise the method returns and waits for onLoadSuccess or onLoadFailed to call
            // back in.
            if (it.isReady()) {
                // 已有缓存，跳过并请求下一个
                Logger.log(
                    SmartWtfManager.TAG,
                    "[smart-wtf-v3] UnitId=$unitId zoneId=${it.zoneId},adSouce=${it.hashCode()} had cache, request next..."
                )
                currentRequestList.removeFirstOrNull()
                requestNextZone()
            } else {
                it.setListener(loaderConfig)
                Logger.log(
                    SmartWtfManager.TAG,
                    "[smart-wtf-v3] UnitId=$unitId zoneId=${it.zoneId}, [smart list request] adSouce=${it.hashCode()}"
                )
                it.load(contextProvider.listener, contextProvider.ownerRef.get() as Context)
            }
        } ?: {
            // 此 lambda 只被创建，不会被调用
            Logger.logWarn(
                SmartWtfManager.TAG,
                "[smart-wtf-v3] UnitId=$unitId index=$smartWtfIndex not in mSmartWTFList"
            )
            currentRequestList.removeFirstOrNull()
            requestNextZone()
        }

    }

    /**
     * 从 mSmartWTFList 广告列表中（去掉兜底）中取
     * 1、物料已经缓存的跳过
     * 2、已经请求的过的跳过
     * 3、取够 blockSize 条即可
     * 4、按 mSmartWTFList 的顺序取
     */
    private fun buildRequestBlockList(): List<Int> {
        // Cached sources go into removeList and are counted but not queued, so they do not count
        // toward blockSize. The return value is currentRequestList itself, and callers read the
        // field directly.
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-v3] UnitId=$unitId buildRequestBlockList mSmartWTFList.size=${smartWtfList.size}"
        )
        currentRequestList.clear()
        var cacheCount = 0

        for ((index, adSource) in smartWtfList.withIndex()) {
            if (adSource.networkType == StringCipher.decrypt(byteArrayOf(), byteArrayOf())) {
                continue
            }
            // 已经请求的过的跳过
            if (removeList.contains(adSource)) continue

            if (adSource.isReady()) {
                Logger.log(SmartWtfManager.TAG, "[smart-wtf-v3] zoneId=${adSource.zoneId} had cache")
                cacheCount++
            } else {
                Logger.log(
                    SmartWtfManager.TAG,
                    "[smart-wtf-v3] zoneId=${adSource.zoneId} add block list"
                )
                currentRequestList.add(index)
            }
            removeList.add(adSource)

            // 可发起请求的条数 == blockSize 时收口，剩余的广告列表下个批次再请求
            if (currentRequestList.size == blockSize) break
        }

        Logger.log(
            SmartWtfManager.TAG, "[smart-wtf-v3] UnitId=$unitId " +
                    "buildRequestBlockList mSmartWTFList.size=${smartWtfList.size} " +
                    "cacheList.size=$cacheCount mCurRequestList.size=${currentRequestList.size}"
        )
        return currentRequestList
    }

    /**
     * Every end of a round passes through here; resetting cacheReady lets the next load start
     * without a leftover success.
     */
    private fun finishBlockRequest() {
        Logger.log(
            SmartWtfManager.TAG,
            "[smart-wtf-v3] UnitId=$unitId blockRequestDone: SmartWTF V3 Finish!!!"
        )
        cacheReady.set(false)
        // 增加 SmartWTF Finished 记录
        listener?.setSmartWtfFinished()
        this.contextProvider.callback?.onWaterfallEnd()
    }
}
