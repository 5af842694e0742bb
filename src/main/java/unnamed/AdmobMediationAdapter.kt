/*
 * Brings up the Google Mobile Ads SDK for ad requests and builds ad objects by configured type.
 * initialize queues each request's callback in pendingCallbacks under request.key and marks
 * initState as initializing. It then starts MobileAds.initialize. A request that arrives while a
 * start is in progress only queues its callback and returns. When the SDK's completion listener
 * fires, it logs every adapter's status, reports an event and calls dispatchPendingCallbacks.
 * createAdInstance picks a concrete ad class from config.adType, and reportEvent sends a type-512
 * event with app, channel, version, status and latency fields.
 */
package unnamed

import android.content.Context
import com.google.android.gms.ads.MobileAds

class AdmobMediationAdapter : AdPlatform(StringDecoder.decode(byteArrayOf(), byteArrayOf())) {

    override fun initialize(context: Context, request: AdRequest2, callback: (InitResult) -> Unit) {
        super.initialize(context, request, callback)
        
        try {
            // Сохраняем callback для этого запроса
            pendingCallbacks[request.key] = callback
            
            // Проверяем, не инициализируется ли уже SDK
            if (initState().get() == BaseAdPlatform.initializingState()) {
                // A start is already in flight, so this request's callback stays in
                // pendingCallbacks for the listener that the earlier call started.
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                return
            }
            
            // The state is set before the asynchronous SDK start, so a request arriving during
            // that start takes the early return above.
            initState().set(BaseAdPlatform.initializingState())
            Logger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "AdmobMediation initialize thread=${Thread.currentThread().name}"
            )
            // The listener runs when the SDK finishes starting, after this method has returned, so
            // queued callbacks are answered from here and not from initialize itself on the
            // success path.
            MobileAds.initialize(context) { status ->
                val adapterStatusMap = status.adapterStatusMap
                // Writes one log line per mediation adapter, with its initialization state (empty
                // when unknown), description and latency put through a decoded format pattern.
                for (name in adapterStatusMap.keys) {
                    val adapterStatus = adapterStatusMap[name]
                    val statusName = adapterStatus?.initializationState?.toString() ?: ""
                    Logger.log(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        "AdmobMediation SDK statusName=$statusName ${
                            String.format(
                                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                                name,
                                adapterStatus!!.description,
                                adapterStatus.latency
                            )
                        }"
                    )
                }
                
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "AdmobMediation SDK init success version:${MobileAds.getVersion()}"
                )
                
                // The event is reported before the queued callbacks are dispatched.
                reportEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                dispatchPendingCallbacks()
            }
        } catch (e: Exception) {
            // Only exceptions thrown while starting the SDK land here. The error is logged and an
            // event is reported, and this request's callback alone receives code 315 with the
            // exception message, or an empty string when there is none.
            Logger.error(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "AdmobMediation sdk init error: ${e.message}"
            )
            reportEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            finishInit(callback, InitResult(AdError2(
                315,
                e.message ?: ""
            )))
        }
    }

    override fun createAdInstance(
        config: AdConfig,
        placementId: String
    ): AbstractBannerAd? {
        // Unknown types give null, so callers must handle having no ad instance; each known type
        // gets the config, the placement id and this adapter.
        return when (config.adType) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AdmobBannerAd(config, placementId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AdmobInterstitialAd(config, placementId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AppOpenAdManager(config, placementId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AdmobRewardedAd(config, placementId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AdmobNativeAd(config, placementId, this)
            else -> null
        }
    }

    fun reportEvent(status: String) {
        // Elapsed time since loadStartTime as computed by TimeUtils.millisSinceWithinHour, sent
        // below as a string.
        val latency = TimeUtils.millisSinceWithinHour(loadStartTime)
        
        // The created event is force-unwrapped, so a null from createEvent throws here. A missing
        // app id is sent as an empty string, and commit sends the event once all fields are added.
        EventReporter.createEvent(512, StringDecoder.decode(byteArrayOf(), byteArrayOf()))!!
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ConfigLoader.getAppId(ApplicationHolder.getApplication()).orEmpty())
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), AppInfo.getVersion())
            .put(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.getChannel())
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.version)
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), status)
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), latency.toString())
            .commit()
    }
}
