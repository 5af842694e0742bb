/*
 * Tracks load callbacks for one ad unit to decide when a waterfall load round has finished. reset
 * sets how many callbacks are expected. setSmartWtfList records zones whose callbacks are ignored,
 * lowers that expected count by the excluded size and marks the smart waterfall as pending until
 * setSmartWtfFinished is called. Each counted success or failure raises callbackTimes and moves
 * state to 1 (loading). When a finish condition holds, the counters are cleared and state becomes
 * 2.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Smart Waterfall 统计
 */
class SmartWtfLoadTracker(unitId: String) {
    /**
     * Set to true only by setSmartWtfList with a positive size; reset does not clear it.
     */
    private var v3Strategy = false
    //总共加载的次数 包含智能瀑布流（去除掉）
    private var count = 0
    //回调次数
    private var callbackTimes = 0
    /**
     * Becomes 1 after the first success that finishes a round; while it is nonzero, onLoadSuccess
     * and onLoadFailed cannot report a finish. Only reset and setAllHadCacheFinish set it back to
     * 0.
     */
    private var cacheHitCount = 0
    //智能瀑布流请求是否结束
    private val smartWtfFinished = AtomicBoolean(true)
    private var state = 0
    /**
     * Replaced on each setSmartWtfList call; reset leaves it as it is.
     */
    private var zoneIds: MutableList<String>
    private val unitId: String
    /**
     * Example: count 5 with size 2 gives count 3, so three counted callbacks are expected. If size
     * is 0 or less, count and v3Strategy stay as they are.
     */
    fun setSmartWtfList(collection: List<AdSource>, size: Int) {
        zoneIds = ArrayList(collection.map { it -> it.zoneId}).toMutableList()
        if (size > 0) {
            count = count - size
            v3Strategy = true
        }
        smartWtfFinished.set(false)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "unitId=" + unitId + " setSmartWtfList excludeSize=" + size + ", count=" + count)
    }

    //清除上次的量
    fun reset(count: Int) {
        this.count = count
        callbackTimes = 0
        cacheHitCount = 0
        attenuatedCount = 0
        state = 0
    }

    fun setAllHadCacheFinish() {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=" + unitId +" setAllHadCacheFinish")
        cacheHitCount = 0
        // Sets the target one above the callbacks counted so far, so the next counted success
        // satisfies callbackTimes <= count and ends the round.
        count = callbackTimes + 1
    }

    var attenuatedCount: Int = 0

    fun attenuateFilled(size: Int) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=" + unitId +" filledAttenuation before: callbackTimes=" + callbackTimes + " count=" + count +" size=" + size)
        // A negative size raises the expected count instead of lowering it.
        count -= size
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=" + unitId +" filledAttenuation: callbackTimes=" + callbackTimes + " count=" + count +" size=" + size)
    }

    fun onLoadSuccess(zoneId: String): Boolean {
        // Callbacks from excluded zones return true without touching any counter.
        if (zoneIds.contains(zoneId)) {
            Logger.log(SmartWtfManager.TAG,"unitId=" + unitId +" zoneId=" + zoneId + " onLoadSuccess neglect")
            return true
        }
        callbackTimes++
        if (state != 2) {
            state = 1
        }
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=" + unitId +" onLoadSuccess: callbackTimes=" + callbackTimes + " count=" + count)
        // The first success ends the round at once, as long as the target is not exceeded.
        // Example: count 3, first success makes callbackTimes 1, so it returns true and the
        // counters are zeroed.
        if (cacheHitCount == 0 && callbackTimes <= count) {
            cacheHitCount++
            count = 0
            callbackTimes = 0
            state = 2
            return true
        }
        return false
    }

    fun onLoadFailed(zoneId: String): Boolean {
        val isLoadFinish: Boolean
        if (zoneIds.contains(zoneId)) {
            Logger.log(SmartWtfManager.TAG, "unitId=" + unitId +" zoneId=" + zoneId + " mSmartWtfFinish=" + smartWtfFinished.get() + " onLoadFailed neglect")
        }
        else {
            ++callbackTimes
            if (state != 2) {
                state = 1
            }
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=" + unitId +" onLoadFailed: callbackTimes=" + callbackTimes + " count=" + count +" mSmartWtfFinish=" + smartWtfFinished.get())
        }
        // A failure ends the round only on an exact match. Example: count 3, the third failure
        // arrives while the smart waterfall is finished, so this returns true. Failures from
        // excluded zones still run this check without counting.
        isLoadFinish = cacheHitCount == 0 && callbackTimes == count && smartWtfFinished.get()
        if (isLoadFinish) {
            this.count = 0
            this.callbackTimes = 0
            state = 2
        }
        return isLoadFinish
    }

    fun setSmartWtfFinished() {
        smartWtfFinished.set(true)
    }

    fun isLoadFinish(): Boolean {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=" + unitId +" isLoadFinish: callbackTimes=" + callbackTimes + " count=" + count +" mSmartWtfFinish=" + smartWtfFinished.get())
        // Unlike onLoadFailed, this ignores cacheHitCount and leaves the counters as they are.
        val isLoadFinish = callbackTimes == count && smartWtfFinished.get()
        if (isLoadFinish) state = 2
        return isLoadFinish
    }

    fun isLoading(): Boolean {
        return state == 1
    }

    fun isV3Strategy(): Boolean {
        return v3Strategy
    }

    val isV2SmartWtfCanIntercept: Boolean
        get() {
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=" + unitId +" isV2SmartWtfCanIntercept:isV3Strategy=" + v3Strategy + " mSmartWtfFinish=" + smartWtfFinished)
            return v3Strategy && smartWtfFinished.get()
        }

    /**
     * zoneIds starts empty, so no zone is ignored until setSmartWtfList is called.
     */
    init {
        this.unitId = unitId
        zoneIds = ArrayList()
    }
}
