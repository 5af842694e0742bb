/*
 * Starts the ad SDK once for several requesters, then builds ad controllers by ad type. initialize
 * reads the app id and key from request extras and fails at once with code 303 if either is
 * missing. Otherwise it stores the callback in pendingCallbacks under request.key. If an
 * initialization is already running it returns there; if not, it marks the state as initializing
 * and starts the SDK. SDK success calls dispatchPendingCallbacks, while an SDK failure or an
 * exception answers only the current call's callback, with code 315.
 */
package unnamed

import android.content.Context
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import java.util.concurrent.atomic.AtomicBoolean

class MintegralInitAdapter : AdPlatform(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf())) {

    override fun initialize(context: Context, request: AdRequest2, callback: (InitResult) -> Unit) {
        super.initialize(context, request, callback)

        Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()))
        
        try {
            // An absent key or null value becomes an empty string, so the single isEmpty check
            // below covers both cases.
            val appId = request.extras[StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf())]?.toString() ?: ""
            val appKey = request.extras[StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf())]?.toString() ?: ""

            if (appId.isEmpty() || appKey.isEmpty()) {
                Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()))
                finishInit(callback, InitResult(
                    AdError2(
                        303,
                        StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf())
                    )
                ))
                return
            }

            // The callback is stored before the state check, so a call arriving mid-initialization
            // still has its callback kept for dispatchPendingCallbacks.
            pendingCallbacks[request.key] = callback

            val currentState = initState().get()
            // A second call made while initialization is in progress stops here, after its
            // callback has been registered.
            if (currentState == BaseAdPlatform.initializingState()) {
                Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()))
                return
            }

            // The state is set before the SDK call, so any initialize call made after this point
            // returns early above.
            initState().set(BaseAdPlatform.initializingState())

            // Only the app id is logged, and the key is masked.
            Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "mtg initialize: appId=$appId appKey=***")

            val configMap = MBridgeSDKFactory.getMBridgeSDK().getMBConfigurationMap(appId, appKey)
            MBridgeSDKFactory.getMBridgeSDK().init(
                configMap, context,
                object : SDKInitStatusListener {
                    // Guards against the SDK reporting its result more than once
                    private val done = AtomicBoolean(false)

                    override fun onInitFail(msg: String) {
                        if (done.compareAndSet(false, true)) {
                            Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "mtg sdk init failed version:" + "MAL_16.9.41" + ", msg:" + msg)
                            // Only this call's callback goes to finishInit on failure. Other
                            // entries stored in pendingCallbacks are not touched here.
                            finishInit(callback, InitResult(AdError2(315, msg)))
                        }
                    }

                    override fun onInitSuccess() {
                        if (done.compareAndSet(false, true)) {
                            Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "mtg sdk init success version:" + "MAL_16.9.41" + " " + hashCode() + " " + Thread.currentThread().name)
                            // Success hands off to dispatchPendingCallbacks instead of calling
                            // this call's callback directly.
                            dispatchPendingCallbacks()
                        }
                    }
                }
            )

        } catch (e: Exception) {
            Logger.error(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "mtg sdk init error: " + e.message)
            // e.message can be null, so an empty message is used in its place.
            finishInit(callback, InitResult(AdError2(315, e.message ?: "")))
        }
    }

    override fun createAdInstance(config: AdConfig, unitId: String): AbstractBannerAd? {
        // Each listed ad type maps to its own controller, and any unmatched type falls back to
        // BidNativeAd.
        return when (config.request.adType) {
            StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()) -> MintegralSplashAd(
                config,
                unitId,
                this
            )

            StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()) -> BidInterstitialAd(
                config,
                unitId,
                this
            )

            StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()) -> BidNativeAd(
                config,
                unitId,
                this
            )

            StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()) -> BidBannerAd(
                config,
                unitId,
                this
            )

            else -> BidNativeAd(config, unitId, this)
        }
    }
}
