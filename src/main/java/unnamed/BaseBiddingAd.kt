/*
 * Turns a bidding ad SDK's callbacks into BaseAdController state changes. A load result sets
 * revenue and marks the ad ready and no longer loading. A successful show clears readiness and
 * sets retryPending, and a dismissal clears retryPending. A lost auction is reported back through
 * clientBidding before the base loss handling runs. Load failures are routed by ErrorCodeMapper to
 * one of two failure paths.
 */
package unnamed

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd

abstract class BaseBiddingAd(
    config: AdConfig,
    unitId: String,
    listener: BaseAdPlatform
) : BaseAdController(config, unitId, StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), listener) {

    val bidderName: String = StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf())

    var clientBidding: PAGClientBidding? = null

    fun handleAdClicked() {
        Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "onAdClicked " + config.name + " zoneId=" + adZoneId)
        trackRevenue()
        getListener()?.onAdClicked(adInfo)
    }

    /**
     * This controller reports that it never retries.
     */
    override fun canRetry(): Boolean = false

    override fun onBidderFail(bidderResult: AdSource, winner: AdSource?) {
        val lossPrice = bidderResult.price
        val winName = bidderResult.source
        
        // The loss notice reaches the SDK only when clientBidding has been set, but
        // super.onBidderFail still runs either way. The price and winning source name are both
        // read from bidderResult.
        clientBidding?.let { client ->
            Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "bidderFail-feedback: unitId=" + unitId + " adType=" + getAdType() + " zoneId=" + adZoneId + "" + lossPrice + " winName=" + winName)
            client.loss(lossPrice, winName, bidderName)
        }

        super.onBidderFail(bidderResult, winner)
    }

    fun handleAdDismissed() {
        Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "onAdDismissed " + config.name + " zoneId=" + adZoneId)
        // This undoes the retryPending flag that onShowSuccess set when the ad was shown.
        retryPending.set(false)
        trackClose()
        getListener()?.onAdClosed(adInfo)
    }

    fun onShowSuccess() {
        Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "onShowSuccess " + config.name + " zoneId=" + adZoneId)
        // The show time is recorded as the reward time.
        setRewardTime(System.currentTimeMillis())
        retryPending.set(true)
        // A shown ad is no longer ready, so it must load again before the next show.
        readyFlag.set(false)
        getListener()?.onShowSuccess(adInfo, buildExtraParams())
        reportIncome(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()))
    }

    fun onLoadSuccess(ad: PangleAd) {
        Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "onLoadSuccess " + config.name + " zoneId=" + adZoneId)

        val mediaExtra = ad.mediaExtraInfo
        if (mediaExtra != null && mediaExtra.containsKey(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()))) {
            try {
                val adPrice = mediaExtra[StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf())]?.toString()
                // If the key exists but its value is null, the price becomes 0.0. A value that is
                // not numeric throws NumberFormatException, which the catch below logs.
                val price = adPrice?.toDouble() ?: 0.0
                // The raw price is passed along with the same price divided by 1000. For example,
                // a price of "1500" gives setRevenue(1.5, 1500.0).
                setRevenue(price / 1000.0, price)
            } catch (e: Exception) {
                Logger.error(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "zoneId=$adZoneId, get adPrice error: ${e.message}")
            }
        }

        Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "ad loaded price: " + config.name + " zoneId=" + adZoneId + "" + adInfo + " revenue=" + revenue)
        trackShow()
        // Ready and loading are updated before the base onLoadSuccess() runs, so that code already
        // sees the loaded state.
        readyFlag.set(true)
        loadingFlag.set(false)
        onLoadSuccess()
    }

    fun onLoadFailed(code: Int, msg: String) {
        // Only the second value of the returned pair is used, and the first is ignored.
        val action = ErrorCodeMapper.mapErrorCode(isReady(), code)
        Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), "onLoadFail: " + config.name + " zoneId=" + adZoneId + " load failed, id:" + config.id + " code:" + code + ", msg:" + msg)
        
        // Case 0 hands the failure to the base onLoadFail. Case 1 tracks the error and notifies it
        // instead. Any other value is only logged, and loadingFlag keeps its current value.
        when (action.second) {
            0 -> {
                loadingFlag.set(false)
                onLoadFail(code, msg)
            }
            1 -> {
                loadingFlag.set(false)
                loadingFlag.set(false)
                trackEvent(code.toString(), msg)
                notifyError(code, msg)
            }
            else -> Logger.info(StringDecoder.LRU.decode(byteArrayOf(), byteArrayOf()), config.name + " ad failed to load with error unkwon")
        }
    }
}
