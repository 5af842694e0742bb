/*
 * Guards and retries requests for ad unit info, keeping daily counters and a block deadline in
 * PreferenceStore and the host, scheme and failure count in memory. handleFailure bumps a stored
 * request counter and the in-memory failure count, then picks a retry strategy by exception type:
 * a host-resolution failure moves to the backup host and the other scheme, while SSL and other
 * failures return to the primary host, the latter retrying after a growing delay on a coroutine.
 * shouldIntercept clears an expired block, starts a ten-minute block once the request counter
 * reaches 30, and refuses once the load count reaches 300. isDayValid zeroes both counters when
 * the stored reset time is not today, and getRequestUrl builds the URL from the flags
 * handleFailure sets.
 */
package unnamed

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLException

class AdRequestGuard {
    /**
     * Chooses which of two schemes `scheme` returns; only handleFailure changes it.
     */
    private var useHttp = false
    /**
     * Chooses between the backup host and the configured app id in `host`; only handleFailure
     * changes it.
     */
    private var useBackupHost = false
    /**
     * Held only in memory; only handleFailure changes it, by incrementing, and reset() leaves it
     * untouched.
     */
    var consecutiveFailures = 0
        private set
    /**
     * With this limit the first and second failures are retried and the third stops retrying.
     */
    private val maxRetries = 3
    private var maxDailyRequests = 300
    /**
     * shouldIntercept compares the stored request counter against this value.
     */
    private var maxConsecutiveFailures = 30
    /**
     * Ten minutes, i.e. 600000 ms, added to the current time when a new block starts.
     */
    private var blockDurationMillis = TimeUnit.MINUTES.toMillis(10) // 拦截时间

    /**
     * 获取请求主机地址
     */
    val host: String
        get() = if (useBackupHost) StringDecoder.decode(byteArrayOf(), byteArrayOf()) else ConfigLoader.getAppId(ActivityTracker.context)!!

    /**
     * 获取当日请求次数
     */
    val requestCount: Int
        get() {
            // The day check runs first, so after a rollover the stored counters are zeroed and 0
            // is returned instead of yesterday's value.
            return if (isDayValid()) {
                PreferenceStore.getInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, true)
            } else {
                0
            }
        }

    /**
     * 获取加载次数
     */
    val loadCount: Int
        get() {
            return if (isDayValid()) {
                PreferenceStore.getInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, true)
            } else {
                0
            }
        }

    /**
     * 增加加载次数
     */
    fun incrementLoadCount() {
        // Reading through loadCount applies the day rollover first; a count of 5 left from
        // yesterday is written back as 1.
        val count = loadCount
        PreferenceStore.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), count + 1, true) // 存储加载次数
    }

    /**
     * 是否可以重试
     */
    fun canRetry(): Boolean {
        // True only while consecutiveFailures is 0, 1 or 2.
        return consecutiveFailures < this.maxRetries
    }

    /**
     * 处理失败情况
     */
    fun handleFailure(retryCallback: () -> Unit, exception: Exception?) {
        // The stored request counter is read directly, without the day check, and grows on every
        // failure, including one that ends retrying.
        val count = PreferenceStore.getInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, true)
        PreferenceStore.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), count + 1, true)  //记录请求次数
        consecutiveFailures++
        if (consecutiveFailures < maxRetries) {
            // Example: the first failure makes consecutiveFailures 1, which is below 3, so a retry
            // is chosen; the third makes it 3 and falls to the no-retry branch.
            when (exception) {
                is UnknownHostException -> {
                    Logger.e(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    )
                    // The backup host is tried with the alternate scheme and retried at once.
                    useBackupHost = true
                    useHttp = true
                    retryCallback()
                }

                is SSLException -> {
                    Logger.e(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    )
                    // The primary host and default scheme are restored and retried at once.
                    useBackupHost = false
                    useHttp = false
                    retryCallback()
                }

                else -> {
                    // The delay grows by 30 seconds per failure: 30000 ms after the first, 60000
                    // ms after the second.
                    val delay = TimeUnit.SECONDS.toMillis(consecutiveFailures * 30.toLong())
                    Logger.e(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        "OthersException Error: change【 https + host 】delay=" + (delay / 1000) + "s retry"
                    )
                    useBackupHost = false
                    useHttp = false
                    try {
                        // The retry runs on a coroutine after the delay, so handleFailure returns
                        // at once; if launching throws, the trace is printed and no retry happens.
                        CoroutineLauncher.launch(CoroutineScopes.scopeOf(DispatcherProvider.dispatcher())) {
                            suspendFor(delay)
                            retryCallback()
                        }
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        Unit
                    }
                }
            }
        } else {
            Logger.d(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "failTimes=$consecutiveFailures>$maxRetries，no retry"
            )
            // Once retries run out the primary host and default scheme are restored for the next
            // request.
            useBackupHost = false
            useHttp = false
        }
    }

    /**
     * 是否应该拦截请求
     */
    fun shouldIntercept(): Boolean {
        // Called only for its side effect, so a day rollover resets the counters before they are
        // read.
        isDayValid()
        var requestCount = requestCount
        val loadCount = loadCount
        val nowTime = System.currentTimeMillis()
        val blockedUntil = PreferenceStore.getLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, true)
        // A stored value of 0 means no block; a positive time already past is an expired block, so
        // the block time and both counters are cleared.
        if (blockedUntil in 1..<nowTime) {
            Logger.d(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            PreferenceStore.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0L, true)
            resetLoadCount()
            PreferenceStore.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, true) // 清零请求次数
            requestCount = 0
        }
        Logger.d(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "today times print consecutiveFailure=$requestCount mLoadCount=$loadCount"
        )
        if (requestCount >= maxConsecutiveFailures) {
            // An active block keeps its end time; otherwise a new one ends at now plus
            // blockDurationMillis, e.g. now + 600000 ms.
            val blockEnd = if (blockedUntil > nowTime) blockedUntil else System.currentTimeMillis() + blockDurationMillis
            PreferenceStore.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), blockEnd, true)
            Logger.d(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "today consecutive failure times over than $maxConsecutiveFailures，request intercept..., resume in ${TimeUtils.formatDate(blockEnd)}"
            )
            return true
        }
        // Unlike the request-counter check, hitting the load cap stores no block time.
        if (loadCount >= maxDailyRequests) {
            Logger.d(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "today request times over than $maxDailyRequests，request intercept..."
            )
            return true
        }
        return false
    }

    /**
     * 检查日期是否有效
     */
    fun isDayValid(): Boolean {
        val lastResetTime = PreferenceStore.getLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, true)
        // On a different day, both counters are zeroed and now is stored as the new reset time;
        // false tells callers the counters were just cleared.
        if (TimeUtils.isSameDay(lastResetTime)) {
            return true
        } else {
            resetLoadCount()
            PreferenceStore.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, true) // 清零请求次数
            PreferenceStore.putValue(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                System.currentTimeMillis(),
                true
            )
            return false
        }
    }

    /**
     * 获取请求协议
     */
    val scheme: String
        get() {
            return if (useHttp) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }
        }

    /**
     * 重置加载次数
     */
    fun resetLoadCount() {
        // Only the load count is cleared here.
        PreferenceStore.putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, true) // 存储加载次数
    }

    /**
     * 获取请求地址
     */
    fun getRequestUrl() =
        "$scheme$host/service_aps/ad_unit/get_info"

    /**
     * 重置
     */
    fun reset() {
        // Leaves the request counter, block time, failure count and host and scheme flags
        // unchanged.
        resetLoadCount()
    }
}
