/*
 * Connects AppLovin MAX ad callbacks and Amazon bid requests to the shared state held by
 * BaseAdController. A subclass calls loadAmazonAd, which attaches the Amazon bid response or error
 * to the MAX ad object as a local extra parameter and then calls onComplete, whether the bid
 * succeeded, failed or was skipped. MAX callbacks are routed into the handle methods, which update
 * the inherited ready, loading and retry flags, run tracking, and notify the listener. The most
 * recent MaxAd is kept in maxAd, and getCurrency, getExtra, retryCountKey and buildBidKey all read
 * from it, so their output depends on which callback last stored an ad.
 */
package unnamed

import android.content.Context
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

abstract class AbstractAmazonMaxAd(
    config: AdConfig,
    adType: String,
    listener: BaseAdPlatform,
) : BaseAdController(
    config,
    adType,
    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
    listener,
), AdRevenueListener {
    val prefix: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val slotIdFallback: String = config.presentation?.slotIdFallback.orEmpty()
    /**
     * Both slot values default to empty strings when config has no presentation, and an empty
     * slotId makes loadAmazonAd skip the bid request.
     */
    val slotId: String = config.presentation?.slotId.orEmpty()
    val bidderTag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val sdkVersionTag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val osTag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val deviceTag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val networkTypeTag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val placementTag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val installUuidTag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val advertisingIdTag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val responseParamKey: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val errorParamKey: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    /**
     * The last MaxAd stored by a load, click or show-failure callback. While it is null,
     * getCurrency and getExtra return empty strings and buildBidKey appends the text null after
     * the prefix.
     */
    var maxAd: MaxAd? = null
    /**
     * Recomputed on every read from the current network name, so it changes whenever maxAd is
     * replaced.
     */
    val retryCountKey: String get() = KnownValues.helper.normalize(getCurrency())

    /**
     * A missing presentation allows retries, because a null result is not equal to true. Only an
     * explicit true from usesSmartWtf blocks them.
     */
    override fun canRetry(): Boolean = config.presentation?.usesSmartWtf() != true

    // Joins "tag:value" pairs with '#'
    fun buildBidKey(unitKey: String, context: Context): String {
        // Fields appear in a fixed order: network placement, unitKey, app version code, OS
        // version, device model, network type, placement, install UUID and advertising ID. Each
        // value is appended exactly as returned, with no escaping.
        return buildString {
            append(prefix)
            append(":")
            append(maxAd?.networkPlacement)
            append("#")
            append(bidderTag)
            append(":")
            append(unitKey)
            append("#")
            append(sdkVersionTag)
            append(":")
            append(AppVersionInfo.getVersionCode(context))
            append("#")
            append(osTag)
            append(":")
            append(OsInfo.getOsVersion())
            append("#")
            append(deviceTag)
            append(":")
            append(VersionInfo.getDeviceModel())
            append("#")
            append(networkTypeTag)
            append(":")
            append(InitDataSource.networkType)
            append("#")
            append(placementTag)
            append(":")
            append(InitDataSource.getPlacement())
            append("#")
            append(installUuidTag)
            append(":")
            append(AdvertisingIdStore.getInstallUuid(context))
            append("#")
            append(advertisingIdTag)
            append(":")
            append(AdvertisingIdStore.getOrFetchId(context))
        }
    }

    fun markLoadTime() {
        // Records wall-clock milliseconds in rewardTime.
        rewardTime = System.currentTimeMillis()
    }

    fun setLoadedAd(ad: MaxAd) {
        maxAd = ad
        // The second value is revenue scaled per thousand. For example, a revenue of 0.002 gives
        // 2.0.
        setRevenue(ad.revenue, ad.revenue * 1000)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "setLoadedData unitId=${config.unitId} zoneId=${config.zoneId} ${config.adType} revenue=${revenue} networkPlacement=${getExtra()} networkType=${getCurrency()}",
        )
    }

    fun handleAdLoaded(ad: MaxAd) {
        setLoadedAd(ad)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "onMaxLoaded unitId=${config.unitId} zoneId=${config.zoneId} ${config.adType}")
        // The ad is marked ready before loading is cleared, and only then do trackShow and
        // onLoadSuccess run, so code reached from onLoadSuccess already sees the ad as ready.
        readyFlag.set(true)
        loadingFlag.set(false)
        trackShow()
        onLoadSuccess()
    }

    fun handleLoadFailure(placement: String, error: MaxError) {
        // The MAX error is converted to AdError2 so that MAX failures and SDK failures end in the
        // same handleSdkLoadFailure path.
        val wrappedError = AdError2(error.code, error.message)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "onMaxLoadFailed unitId=${config.unitId} zoneId=${config.zoneId} ${config.adType} error=${wrappedError}",
        )
        handleSdkLoadFailure(wrappedError)
    }

    fun handleAdClicked(ad: MaxAd) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "onMaxClicked unitId=${config.unitId} zoneId=${config.zoneId} ${config.adType}")
        // maxAd is replaced before trackRevenue and the listener call, so getCurrency and getExtra
        // reflect the clicked ad from this point on.
        maxAd = ad
        trackRevenue()
        listener?.onAdClicked(adInfo)
    }

    fun handleAdClosed() {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "onMaxClose unitId=${config.unitId} zoneId=${config.zoneId} ${config.adType}")
        // retryPending is cleared before the close is tracked and the listener is told.
        retryPending.set(false)
        trackClose()
        listener?.onAdClosed(adInfo)
    }

    fun handleSdkLoadFailure(error: AdError2) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "onSdkLoadFailed unitId=${config.unitId} zoneId=${config.zoneId} ${config.adType} error=${error}",
        )
        // Only the loading flag is cleared here; readyFlag keeps its previous value.
        loadingFlag.set(false)
        onLoadFail(error.code, error.error)
    }

    fun handleShowFailure(ad: MaxAd, error: MaxError) {
        val wrappedError = AdError2(error.code, error.message)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "onMaxShowFailed unitId=${config.unitId} zoneId=${config.zoneId} ${config.adType} error=${wrappedError}",
        )
        maxAd = ad
        // trackEvent receives the error code as text, while notifyError receives the numeric code.
        trackEvent(wrappedError.code.toString(), wrappedError.error)
        notifyError(wrappedError.code, wrappedError.error)
    }

    fun loadAmazonAd(ad: Any?, onComplete: () -> Unit) {
        // A blank slotId skips Amazon entirely and calls onComplete at once. This covers the empty
        // default used when presentation is missing. As a result, onComplete runs once on every
        // path through this method.
        if (slotId.isBlank()) {
            Logger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "${config.adType} amazon load, zoneId=${config.zoneId} slotId is empty",
            )
            onComplete()
            return
        }

        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "${config.adType} amazon load, zoneId=${config.zoneId} slotId=${slotId}",
        )
        // The request targets the MAX network and uses ActivityTracker.context instead of a
        // context passed in by the caller.
        val adRequest = DTBAdRequest(ActivityTracker.context, DTBAdNetworkInfo(DTBAdNetwork.MAX))

        // Two ad types share a 320x480 video size, and a third uses MAX banner dimensions. Any
        // other type sends the request with no size set.
        when (config.adType) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                adRequest.setSizes(DTBAdSize.DTBVideo(320, 480, slotId))
            }
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                adRequest.setSizes(
                    DTBAdSize(
                        MaxAdFormat.BANNER.size.width,
                        MaxAdFormat.BANNER.size.height,
                        slotId,
                    ),
                )
            }
        }

        // The bid result is handed to the MAX ad object as a local extra parameter
        adRequest.loadAd(object : DTBAdCallback {
            override fun onFailure(error: AdError) {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "${config.adType} amazon load zoneId=${config.zoneId} onFailure:${error.message}, ${error.code}",
                )
                // ad is typed as Any?, so each MAX class must be matched separately. For any other
                // object, including null, no extra is attached, but onComplete still runs.
                when (ad) {
                    is MaxAdView -> ad.setLocalExtraParameter(errorParamKey, error)
                    is MaxInterstitialAd -> ad.setLocalExtraParameter(errorParamKey, error)
                    is MaxRewardedAd -> ad.setLocalExtraParameter(errorParamKey, error)
                }
                onComplete()
            }

            override fun onSuccess(response: DTBAdResponse) {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "${config.adType} amazon load zoneId=${config.zoneId} onSuccess:${response}",
                )
                // The response is stored under responseParamKey, while failures use errorParamKey,
                // so the MAX side can tell a bid from a failed bid.
                when (ad) {
                    is MaxAdView -> ad.setLocalExtraParameter(responseParamKey, response)
                    is MaxInterstitialAd -> ad.setLocalExtraParameter(responseParamKey, response)
                    is MaxRewardedAd -> ad.setLocalExtraParameter(responseParamKey, response)
                }
                onComplete()
            }
        })
    }

    override fun getCurrency(): String {
        // This is empty until a MaxAd has been stored.
        return maxAd?.networkName.orEmpty()
    }

    override fun getExtra(): String {
        // This returns the stored ad's network placement, and it is also the value logged as
        // networkPlacement in setLoadedAd.
        return maxAd?.networkPlacement.orEmpty()
    }
}
