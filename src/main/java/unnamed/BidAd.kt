/*
 * Connects bidding-ad callbacks to the shared lifecycle kept by BaseAdController, using the
 * loading, ready and showing flags it shares with the base class. Subclasses call the handle and
 * on methods from SDK callbacks. Each one updates those flags before it reports to tracking and to
 * the listener. When another source wins the bid, any stored bid response gets a loss notice
 * before the base class handles the loss.
 */
package unnamed

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBridgeIds

abstract class BidAd(
    adConfig: AdConfig,
    placementId: String,
    listener: BaseAdPlatform
) : BaseAdController(
    adConfig,
    placementId,
    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
    listener
) {

    /**
     * Set from outside this class; while it is null, onBidderFail sends no loss notice and only
     * runs the base handling.
     */
    var bidResponsed: BidResponsed? = null
    var extraInfo: String = ""
    /**
     * The value -1 goes out as both the tracked event code and the error code when a show fails.
     */
    val failCode = -1

    override fun onBidderFail(ad: AdSource, win: AdSource?) {
        val lossPrice = ad.price
        val winName = ad.source
        val context: Context = ActivityTracker.context

        bidResponsed?.let {
            Logger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "bidderFail-feedback: unitId=$unitId adType=$adType zoneId=$adZoneId$lossPrice winName=$winName"
            )
            // Tells the MBridge SDK that this bid lost because its price was not the highest.
            it.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
        }
        super.onBidderFail(ad, win)
    }

    fun handleShowFailed(ids: MBridgeIds?, msg: String?) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${config.name} show failed, ids:$ids, msg:$msg")
        showingFlag.set(false)
        // A null message becomes an empty string for both tracking and the error callback.
        trackEvent(failCode.toString(), msg ?: "")
        notifyError(failCode, msg ?: "")
    }

    fun handleAdClicked(ids: MBridgeIds?) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${config.name} click, ids:$ids")
        trackRevenue()
        listener?.onAdClicked(adInfo)
    }

    fun onClose() {
        showingFlag.set(false)
        trackClose()
        listener?.onAdClosed(adInfo)
    }

    fun recordStartTime() {
        rewardTime = System.currentTimeMillis()
    }

    fun onLoadFailed(code: Int, msg: String) {
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "${config.name} load failed, id:${config.id} code:$code, msg:$msg"
        )
        // Loading is cleared before onLoadFail runs, so the base class sees a finished load.
        loadingFlag.set(false)
        onLoadFail(code, msg)
    }

    override fun canRetry(): Boolean {
        // Bid ads return false here unless a subclass overrides it.
        return false
    }

    fun handleAdLoaded() {
        // Ready is set and loading cleared before trackShow and onLoadSuccess run, so both see the
        // loaded state.
        readyFlag.set(true)
        loadingFlag.set(false)
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "onMtgLoadSuccess " + config.name + " networkType=" + placement + " zoneId=" + adZoneId
                + " revenue=" + revenue + response?.params
        )
        trackShow()

        onLoadSuccess()
    }
}
