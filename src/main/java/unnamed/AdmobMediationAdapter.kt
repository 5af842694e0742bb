package unnamed

import android.content.Context
import com.google.android.gms.ads.MobileAds

class AdmobMediationAdapter : AdPlatform(StringDecoder.decode(byteArrayOf(), byteArrayOf())) {

    override fun initialize(context: Context, listener: AdListener3, callback: (AdResult) -> Unit) {
        super.initialize(context, listener, callback)
        
        try {
            // Сохраняем callback для этого запроса
            pendingCallbacks[listener.requestKey()] = callback
            
            // Проверяем, не инициализируется ли уже SDK
            if (initState.get() == AdConstants.STATUS_INITIALIZING) {
                Logger2.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                return
            }
            
            initState.set(AdConstants.STATUS_INITIALIZING)
            Logger2.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "AdmobMediation initialize thread=${Thread.currentThread().name}"
            )
            MobileAds.initialize(context) { status ->
                val adapterStatusMap = status.adapterStatusMap
                for (name in adapterStatusMap.keys) {
                    val adapterStatus = adapterStatusMap[name]
                    val statusName = adapterStatus?.initializationState?.toString() ?: ""
                    Logger2.log(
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
                
                Logger2.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "AdmobMediation SDK init success version:${MobileAds.getVersion()}"
                )
                
                reportEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                dispatchPendingCallbacks()
            }
        } catch (e: Exception) {
            Logger2.error(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "AdmobMediation sdk init error: ${e.message}"
            )
            reportEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            deliverResult(callback, AdResult(AdError2(
                315,
                e.message ?: ""
            )))
        }
    }

    override fun createAdInstance(
        config: AdConfig,
        placementId: String
    ): AbstractBannerAd? {
        return when (config.adType) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AdmobBannerAd(config, placementId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> InterstitialAdLoader2(config, placementId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AppOpenAdManager(config, placementId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AdmobRewardedAd(config, placementId, this)
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> AdmobNativeAd(config, placementId, this)
            else -> null
        }
    }

    fun reportEvent(status: String) {
        val latency = TimeUtils.millisSinceWithinHour(initialTimestamp)
        
        EventReporter.createEvent(512, StringDecoder.decode(byteArrayOf(), byteArrayOf()))!!
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), AppInfo.appId())
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), AppInfo.appVersion())
            .put(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), SdkInfo.channel)
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), SdkInfo.version)
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), status)
            .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), latency.toString())
            .commit()
    }
}
