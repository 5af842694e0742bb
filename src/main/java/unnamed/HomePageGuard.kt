/*
 * Decides whether the home page may be entered by running a fixed chain of checks and returning a
 * status code, where 200 means every check passed. The checks cover network state, remote
 * switches, mcc, system language and country code. enterHomePage must run first: it sets the
 * entered flag and the baseline status. After that, checkStatus re-evaluates and records an event
 * when the status turns to 200. checkAndClear is a separate early test that also refreshes the
 * stats logger's last-seen marker.
 */
package unnamed

import android.text.TextUtils
import java.util.Locale
import okio.internal.G

/**
 * 首页进入状态检查：依次根据网络状态、开关配置、mcc、系统语言和国家码计算状态码，200表示通过，并记录结果
 */
class HomePageGuard private constructor(){


    /**
     * 是否进入首页
     */
    private var entered = false

    /**
     * 上次进入首页的状态
     */
    private var lastStatus = -1

    /**
     * 上次上报首页状态
     */
    private var lastReported = -1

    companion object {
        /**
         * Kotlin's default lazy delegate is synchronized, so concurrent first calls to getInstance
         * still get a single instance.
         */
        private val lazyInstance: HomePageGuard by lazy { createInstance() }

        @JvmField
        val logTag = G.a(byteArrayOf(), byteArrayOf())

        @JvmField
        val debugKey = G.a.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val homeKey = G.a.decode(byteArrayOf(),byteArrayOf())
        @JvmField
        val brandKey = G.a.decode(byteArrayOf(),byteArrayOf())
        @JvmField
        val vendorKey = G.a.decode(byteArrayOf(),byteArrayOf())

        fun getInstance(): HomePageGuard = lazyInstance

        private fun createInstance() = HomePageGuard()
    }

    /**
     * 进入首页
     */
    fun enterHomePage() {
        // The flag is set before querying so that later checkStatus calls treat lastStatus as a
        // real baseline rather than the initial -1.
        entered = true
        lastStatus = queryStatus()

        Logger.logDebugCommon(logTag, "enterHomePage state=$lastStatus")

        //状态为7（mcc未通过）时记录mcc，否则记录国家码
        val country = if (lastStatus == 7) {
            AppInfo.getMcc(ApplicationHolder.getApplication()).toString()
        } else {
            SwitchConfig.country
        }

        // The event carries the status code as text, plus either the mcc or the country code.
        AppStatsLogger.getInstance().saveEvent(
            G.a(byteArrayOf(), byteArrayOf()),
            lastStatus.toString(),
            country
        )
    }

    /**
     * 重新查询状态，已进入首页时更新上次状态
     *
     * @return true表示检验通过
     */

    fun checkStatus(): Boolean {
        Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
        // Each call runs the full check chain again; nothing is cached between calls.
        val queryStatus = queryStatus()
        val result =  queryStatus == 200
        Logger.logDebugCommon(logTag, "Query status code:${queryStatus}, last code:${lastStatus}")
        if (entered) {
            // An event fires only on a transition into success. For example, lastStatus 4 followed
            // by a query of 200 records "4" with the country code, while 200 followed by 200
            // records nothing.
            if (lastStatus != 200 && result) {
                Logger.logDebugTracker(logTag, G.a(byteArrayOf(), byteArrayOf()))
                //状态为7（mcc未通过）时记录mcc，否则记录国家码
                val country = if (lastStatus == 7) {
                    AppInfo.getMcc(ApplicationHolder.getApplication()).toString()
                } else {
                    SwitchConfig.country
                }

                AppStatsLogger.getInstance().saveEvent(
                    G.a(byteArrayOf(), byteArrayOf()),
                    lastStatus.toString(),
                    country
                )
            }
            // The baseline moves only after enterHomePage; before that, lastStatus stays at -1.
            lastStatus = queryStatus
        } else {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
        }
        return result
    }

    /**
     * 网络未就绪，或开关开启且为调试包时返回true，并调用touchLastSeen
     *
     * @return 检查结果
     */
    fun checkAndClear(): Boolean {
        val networkReady = NetworkUtil.isNetworkAvailable()

        // Network is tested first, so with no network the switch and debug-build test never runs.
        var result: Boolean = if (!networkReady) {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
            true
        } else if (SwitchConfig.isSwitchOn(G.a(byteArrayOf(), byteArrayOf())) && DebugFlags.isDebugBuild()) {
            Logger.logDebugCommon(logTag, G.a.decode(byteArrayOf(), byteArrayOf()))
            true
        } else {
            false
        }

        if (result) {
            // The stats logger is touched only on a true result.
            AppStatsLogger.getInstance().touchLastSeen()
        }
        return result
    }

    /**
     * 请求开关状态，返回状态码
     */
    private fun queryStatus():Int{

        // Checks run in a fixed order and the first failure returns its code: 1, then 4, 7, 2, 5
        // and 3, or 200 if none fails.
        if (!NetworkUtil.isNetworkAvailable()) {//无网络
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
            return 1
        } else {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
        }

        // Status 4 is returned when this switch is off, so this switch must be on for the later
        // checks to run.
        if (!SwitchConfig.isSwitchOn(G.a(byteArrayOf(), byteArrayOf()))) {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
            return 4
        } else {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
        }
        //获取mcc
        val mcc = AppInfo.getMcc(ApplicationHolder.getApplication())

        // Only while this switch is off does an mcc of 454, 460 or 466 give status 7; any other
        // value passes this step.
        if (!SwitchConfig.isSwitchOn(G.a(byteArrayOf(), byteArrayOf()))) {
            Logger.logDebugCommon(logTag, "mcc_status off，mcc:$mcc")

            var mccStatus = false
            if (mcc == 454 || mcc == 460 || mcc == 466) {
                mccStatus = true
            }
            if (mccStatus) {
                return 7
            }
        } else {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
        }

        if (!SwitchConfig.isSwitchOn(G.a(byteArrayOf(), byteArrayOf()))) {
            // With this switch off and Wi-Fi or mobile data active, status 2 is returned unless
            // test mode is open for debugKey or homeKey.
            if (NetworkUtil.isWifiNetwork() || NetworkUtil.isMobileNetwork()) {
                Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
                if (!isDebugOpen(homeKey)) {
                    return 2
                }
            } else {
                Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
            }
        } else {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
        }

        val language = Locale.getDefault().language
        if (!SwitchConfig.isSwitchOn(G.a(byteArrayOf(), byteArrayOf()))) {
            // The lowercased language uses a contains match, so a substring match is enough to
            // trigger status 5.
            if (language.lowercase(Locale.getDefault())
                    .contains(G.a(byteArrayOf(), byteArrayOf()))
            ) {
                Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
                if (!isDebugOpen(brandKey)) {
                    return 5
                }
            } else {
                Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
            }
        } else {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
        }
        // A null country stays null through the safe call and goes into the case-insensitive
        // comparisons below as null.
        val countryCode = SwitchConfig.country?.lowercase(Locale.ROOT)

        if (!SwitchConfig.isSwitchOn(G.a(byteArrayOf(), byteArrayOf()))) {
            if (countryCode.equals(G.a(byteArrayOf(), byteArrayOf()),true)
                || countryCode.equals(G.a(byteArrayOf(), byteArrayOf()),true)
                || countryCode.equals(G.a(byteArrayOf(), byteArrayOf()),true)
            ) {
                Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))

                if (!isDebugOpen(vendorKey)){
                    return 3
                }
            } else {
                Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
            }
        } else {
            Logger.logDebugCommon(logTag, G.a(byteArrayOf(), byteArrayOf()))
        }

        return 200
    }

    /**
     * 通用调试键或指定属性任一处于测试模式即返回true
     *
     * @param property 属性名
     *
     * @return 是否处于调试模式
     */
    private fun isDebugOpen(property: String?): Boolean {
        // debugKey is always consulted. The given property can only add a true result, never
        // remove one.
        var result = BidderTestMode.isTestMode(debugKey)
        // This emptiness check is what guards the non-null assertion below.
        if (!TextUtils.isEmpty(property)) {
            result = result || BidderTestMode.isTestMode(property!!)
        }
        if (result) {
            Logger.logDebugCommon(logTag, "${property}]，open debug")
        }
        return result
    }

    fun getLastReportedValue(): Int = lastReported

}
