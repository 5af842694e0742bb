/*
 * Wraps one ad of type T from the sg.bigo.ads SDK as an ad controller and receives the SDK's load
 * results as its AdLoadListener. Load, show, click and close callbacks update the inherited
 * readyFlag, loadingFlag and showingFlag, record tracking, and call the listener or the base
 * notify methods. A successful load reports the bid price as revenue before it announces the load.
 * isReady needs both the ready flag and an ad that has not expired. A lost bid is reported on the
 * ad's bid before the base controller handles the failure.
 */
package unnamed

import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener

public abstract class BaseAdLoader<T : Ad>(config : AdConfig, placementId : String, platform : BaseAdPlatform): BaseAdController(config,placementId,fc2.LRU(byteArrayOf(), byteArrayOf()), platform), AdLoadListener<T> {
    /**
     * Null until assigned. Every method here skips its ad step when it is null, and isReady then
     * returns false.
     */
    @JvmField
    var ad: T? = null

    fun recordLoadTime() {
        rewardTime = System.currentTimeMillis(
        )
    }

    override fun destroy() {
        super.destroy()
        ad?.destroy()
    }

    fun getAd(): Ad? {
        return ad
    }

    /**
     * Tells the current ad's bid that it lost to adSource, passing that source's price, its name
     * and the code 101. With no ad or no bid, only the base handling runs.
     */
    override fun onBidderFail(adSource: AdSource, nextAdSource: AdSource?) {
        val winPrice: Double = adSource.price
        val winName: String = adSource.name
        ad?.bid?.let {
            Logger.log(
                fc2.LRU(byteArrayOf(), byteArrayOf()),
                "bidderFail-feedback: unitId=$unitId adType=$adType zoneId=$adZoneId$winPrice winName=$winName"
            )
            it.notifyLoss(winPrice, winName,  101)
        }
        super.onBidderFail(adSource, nextAdSource)
    }

    fun onShowFailed(error: AdError) {
        val adError = AdError2.from(error)

        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "onBigoShowFailed, unitId=" + config.zoneId + " " + config.adType + " error:" + adError)
        // Clears readiness so that isReady is false after a failed show.
        readyFlag.set(false)
        trackEvent(adError.code.toString(), adError.error)
        notifyShowFailed(adError.code, adError.error)
    }

    /**
     * Revenue and the flags are set before dispatchLoaded, so code that reacts to the load sees
     * the ad as ready and no longer loading.
     */
    override fun onLoadSuccess() {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "onBigoLoadSuccess unitId=" + config.zoneId + " " + config.adType)
        reportPrice()
        readyFlag.set(true)
        loadingFlag.set(false)
        trackShow()
        dispatchLoaded()
    }

    fun onClose() {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "onBigoClose unitId=" + config.zoneId + " " + config.adType)
        showingFlag.set(false)
        trackClose()
        listener?.onAdClosed(adInfo)
    }

    override fun isReady(): Boolean {
        // A null ad makes the comparison null == false, which is false. Without an ad, this
        // returns false even if readyFlag is set.
        return readyFlag.get() && ad?.isExpired() == false
    }

    fun onClicked() {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "onBigoClicked unitId=" + config.zoneId + " " + config.adType)
        trackRevenue()
        listener?.onAdClicked(adInfo)
    }

    override fun canRetry(): Boolean {
        return false
    }

    fun reportPrice() {
        ad?.bid?.let {
            val price: Double = it.price
            // The second argument is the raw bid price and the first is that price divided by
            // 1000. For example, a price of 2.5 gives setRevenue(0.0025, 2.5).
            setRevenue(price / 1000.0, price)
        }
    }

    fun onLoadFailed(error: AdError) {
        val adError = AdError2.from(error)
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "onBigoLoadFailed unitId=" + config.zoneId + " " + config.adType + " error:" + adError)
        // The loading flag is cleared before onLoadFail runs.
        loadingFlag.set(false)
        onLoadFail(adError.code, adError.error)
    }
}
