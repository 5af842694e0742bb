/*
 * Maps an ad config's type to a Pangle ad class and starts the Pangle SDK once for any number of
 * requests. initialize stores each request's callback in pendingCallbacks and sets the shared init
 * state to initializing before PAGSdk.init, so later callers return early while that state holds.
 * SDK success hands off to dispatchPendingCallbacks, while a missing app id, an SDK failure or an
 * exception reports an error through finishInit.
 */
package unnamed

import android.content.Context
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

class PangleInitializer : AdPlatform(StringDecoder.decode(byteArrayOf(), byteArrayOf())) {

    /**
     * An ad type that matches none of the four names falls through to the native ad.
     */
    override fun createAdInstance(adConfig: AdConfig, unitId: String): AbstractBannerAd {
        return when(adConfig.adType) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> PangleRewardedAd(adConfig, unitId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AppOpenAdAdapter(adConfig, unitId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> PangleInterstitialAd(adConfig, unitId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> PangleBannerAd(adConfig, unitId, this)
            else -> PangleNativeAd(adConfig, unitId, this)
        }
    }

    override fun initialize(context: Context, request: AdRequest2, callback: (InitResult) -> Unit) {
        super.initialize(context, request, callback)
        try {
            // A missing extra and an empty string are both treated as having no app id.
            val appId = request.extras[StringDecoder.decode(byteArrayOf(), byteArrayOf())]?.toString() ?: ""
            if (appId.isEmpty()) {
                Logger.info(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                // Reports code 303 and returns before the callback is stored or the init state is
                // touched.
                finishInit(callback, InitResult(error = AdError2(code = 303, error = StringDecoder.decode(byteArrayOf(), byteArrayOf()))))
                return
            }
            
            // 将回调加入待处理池
            pendingCallbacks[request.key] = callback
            
            // 核心去重：如果已经在初始化中，直接返回
            if (initState().get() == BaseAdPlatform.initializingState()) {
                Logger.info(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return
            }
            
            // This is set before PAGSdk.init, so a request that arrives while init is under way
            // sees the initializing state at the check above.
            initState().set(BaseAdPlatform.initializingState())
            Logger.info(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "pangle initialize: appId=${appId}"
            )
            PAGSdk.init(context, buildConfig(appId), object : PAGSdk.PAGInitCallback {
                override fun success() {
                    Logger.info(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        "pangle sdk init success version:" + PAGSdk.getSDKVersion()
                    )
                    dispatchPendingCallbacks()
                }

                override fun fail(code: Int, msg: String?) {
                    Logger.info(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        "pangle sdk init failed version:" + PAGSdk.getSDKVersion() + ", code:" + code + ", msg:" + msg
                    )
                    // Passes the SDK's own code and message on, using an empty message when it is
                    // null.
                    finishInit(callback, InitResult(error = AdError2(code = code, error = msg ?: "")))
                }
            })
        } catch (e: Exception) {
            Logger.error(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "pangle sdk init error: ${e.message}")
            // Any exception from reading extras, building the config or starting the SDK is
            // reported with code 315.
            finishInit(callback, InitResult(error = AdError2(code = 315, error = e.message ?: "")))
        }
    }

    /**
     * The SDK debug log is switched on by ActivityTracker.isDebugEnabled.
     */
    fun buildConfig(appId: String): PAGConfig {
        val config = PAGConfig.Builder()
            .appId(appId) // 您的appId
            .debugLog(ActivityTracker.isDebugEnabled) // 是否打开debug日志
            .build()
        return config
    }
}
