/*
 * Loads and shows an MBridge SDK interstitial in one of two modes, chosen by config.isBidding.
 * doLoadAd builds the handler for that mode: in bidding mode it first requests a bid token through
 * requestBidToken and then loads from that token, and otherwise it loads directly. The SDK reports
 * results through the NewInterstitialListener overrides here, which hand off to base-class helpers
 * such as handleAdLoaded, onLoadFailed and onClose. doLoadAd must run before initPlacement,
 * because the handlers are only created there. destroy clears the video cache of whichever handler
 * exists.
 */
package unnamed

import android.app.Activity
import android.content.Context

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

/**
 * Registers itself as the listener on whichever handler is built, so SDK callbacks from either
 * mode land in the overrides below.
 */
class BidInterstitialAd(config: AdConfig, zoneId: String, listener: BaseAdPlatform) :
    BidAd(config, zoneId, listener), NewInterstitialListener {

    /** 竞价模式 handler。 */
    private var bidHandler: MBBidNewInterstitialHandler? = null

    /** 非竞价模式 handler。 */
    private var interstitialHandler: MBNewInterstitialHandler? = null

    /**
     * Runs a BidManager bid with the unit id from config.extras and config.zoneId. A non-null
     * response is stored, its token is kept in extraInfo and revenue is recorded before bidHandler
     * loads from the token. A null response and a bid failure both end in onLoadFailed with code
     * 306. bidHandler must be set first, or the load step is skipped.
     */
    private fun requestBidToken() {
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId start get bid token"
        )
        val unitId = config.extras.get(StringCipher.decode(byteArrayOf(), byteArrayOf())) as String
        val bidManager = BidManager(unitId, config.zoneId)
        bidManager.setBidListener(object : BidListennning {
            override fun onSuccessed(bidResponsed: BidResponsed?) {
                if (bidResponsed != null) {
                    // Kept so that initPlacement can send a win notice from this response at show
                    // time.
                    this@BidInterstitialAd.bidResponsed = bidResponsed
                    extraInfo = bidResponsed.bidToken
                    val priceStr = bidResponsed.price
                    val price = priceStr.toDouble()
                    // The first argument is the price divided by 1000 and the second is the raw
                    // price. For example, a price of "2500" gives setRevenue(2.5, 2500.0).
                    setRevenue(price / 1000, price)
                    Logger.log(
                        StringCipher.decode(byteArrayOf(), byteArrayOf()),
                        "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId$price"
                    )
                    // The result of this load arrives later in onResourceLoadSuccess or
                    // onResourceLoadFail.
                    bidHandler?.loadFromBid(extraInfo)
                    return
                }
                Logger.log(
                    StringCipher.decode(byteArrayOf(), byteArrayOf()),
                    "${config.adType} zoneId=$adZoneId bid success, but BidResponsed is null, go to preLoad"
                )
                onLoadFailed(306, StringCipher.decode(byteArrayOf(), byteArrayOf()))
            }

            override fun onFailed(error: String?) {
                Logger.log(
                    StringCipher.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId bid failed: $error"
                )
                // A null error message is passed on as an empty string.
                onLoadFailed(306, error ?: "")
            }
        })
        bidManager.bid()
    }

    /**
     * Base cleanup runs first, then each handler that exists clears its video cache; the handler
     * for the unused mode is null and is skipped.
     */
    override fun destroy() {
        super.destroy()
        bidHandler?.clearVideoCache()
        interstitialHandler?.clearVideoCache()
    }

    override fun doLoadAd(context: Context?) {
        // Both handlers are built from an Activity, so any other Context, including null, reports
        // a load failure and returns without creating a handler.
        if (context !is Activity) {
            Logger.log(
                StringCipher.decode(byteArrayOf(), byteArrayOf()),
                "${config.adType} do load param context cannot be converted to activity"
            )
            onLoadFail(
                StringCipher.decode(byteArrayOf(), byteArrayOf()),
                StringCipher.decode(byteArrayOf(), byteArrayOf())
            )
            return
        }
        val unitId = config.extras.get(StringCipher.decode(byteArrayOf(), byteArrayOf())) as String
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId start load bidding:${config.isBidding}"
        )

        // In bidding mode the handler and its listener are set before the bid starts, because the
        // bid success callback loads through bidHandler.
        if (config.isBidding) {
            bidHandler = MBBidNewInterstitialHandler(context, unitId, config.zoneId)
            bidHandler!!.setInterstitialVideoListener(this)
            requestBidToken()
        } else {
            // loadingFlag is set only on this path; the bidding path leaves it unchanged here.
            loadingFlag.set(true)
            interstitialHandler = MBNewInterstitialHandler(context, unitId, config.zoneId)
            interstitialHandler!!.setInterstitialVideoListener(this)
            interstitialHandler!!.load()
        }
    }

    /**
     * Shows the ad if the handler for the current mode reports ready. Returns true after showing,
     * and false after onNotReady or onShowError.
     */
    override fun initPlacement(container: AdContainer, activity: Context?): Boolean {
        super.initPlacement(container, activity)
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId start showAd"
        )
        try {
            if (config.isBidding) {
                if (bidHandler?.isBidReady == true) {
                    // readyFlag is cleared before showing, which marks the loaded ad as used.
                    readyFlag.set(false)
                    // The win notice goes out only when requestBidToken stored a response;
                    // otherwise the ad is shown without one.
                    bidResponsed?.apply {
                        Logger.log(
                            StringCipher.decode(byteArrayOf(), byteArrayOf()),
                            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId bid feedback-:${container.bidToken}"
                        )
                        sendWinNotice(activity)
                    }
                    bidHandler?.showFromBid()
                    return true
                }
            } else if (interstitialHandler?.isReady == true) {
                readyFlag.set(false)
                interstitialHandler?.show()
                return true
            }
            // Reached when the current mode's handler is null or not ready; in bidding mode the
            // non-bidding handler is never checked.
            onNotReady(StringCipher.decode(byteArrayOf(), byteArrayOf()))

        } catch (e: Exception) {
            // Any exception from the show path is reported here, and the method then returns
            // false.
            onShowError(StringCipher.decode(byteArrayOf(), byteArrayOf()), e)
        }
        return false
    }

    /**
     * Records the start time, sets retryPending, passes adInfo and the extra params to the
     * listener, and reports income.
     */
    override fun onAdShow(ids: MBridgeIds?) {
        Logger.log(StringCipher.decode(byteArrayOf(), byteArrayOf()), "${config.adType} show success, ids:$ids")
        recordStartTime()
        retryPending.set(true)
        listener?.onShowSuccess(adInfo, buildExtraParams())
        reportIncome(StringCipher.decode(byteArrayOf(), byteArrayOf()))
    }

    override fun onShowFail(ids: MBridgeIds?, message: String?) {
        handleShowFailed(ids, message)
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        handleAdClicked(ids)
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
        Logger.log(StringCipher.decode(byteArrayOf(), byteArrayOf()), "${config.adType} video vomplete, ids:$ids")
    }

    /**
     * Only logs two things: whether the view completed, and the reward alert status. A null or
     * unmatched status logs the info object itself.
     */
    override fun onAdCloseWithNIReward(ids: MBridgeIds?, info: RewardInfo?) {
        Logger.log(StringCipher.decode(byteArrayOf(), byteArrayOf()), "onAdCloseWithNIReward: $ids")
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            if (info != null && info.isCompleteView) StringCipher.decode(byteArrayOf(), byteArrayOf())
            else StringCipher.decode(byteArrayOf(), byteArrayOf())
        )
        val alertStatus = info?.rewardAlertStatus
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            when {
                alertStatus != null && alertStatus == MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN ->
                    StringCipher.decode(byteArrayOf(), byteArrayOf())
                alertStatus != null && alertStatus == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCONTINUE ->
                    StringCipher.decode(byteArrayOf(), byteArrayOf())
                alertStatus != null && alertStatus == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCANCEL ->
                    StringCipher.decode(byteArrayOf(), byteArrayOf())
                else -> "$info"
            }
        )
    }

    override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
        Logger.log(StringCipher.decode(byteArrayOf(), byteArrayOf()), "${config.adType} close, ids:$ids")
        onClose()
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        // One listener serves both handlers, so readiness is checked on whichever handler exists.
        // Only a ready handler counts as loaded; otherwise an event is tracked and error 307 is
        // raised.
        if (bidHandler?.isBidReady == true || interstitialHandler?.isReady == true) {
            Logger.log(
                StringCipher.decode(byteArrayOf(), byteArrayOf()),
                "${config.adType} onResourceLoadSuccess, ids:$ids"
            )
            handleAdLoaded()
        } else {
            Logger.log(
                StringCipher.decode(byteArrayOf(), byteArrayOf()),
                "${config.adType} onResourceLoadSuccess, but is not ready ids:$ids"
            )
            trackEvent(
                StringCipher.decode(byteArrayOf(), byteArrayOf()),
                StringCipher.decode(byteArrayOf(), byteArrayOf())
            )
            notifyError(307, StringCipher.decode(byteArrayOf(), byteArrayOf()))
        }
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, message: String?) {
        // Uses failCode from the base class, unlike bid failures, which use 306.
        onLoadFailed(failCode, message ?: "")
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
        Logger.log(StringCipher.decode(byteArrayOf(), byteArrayOf()), "${config.adType} onEndcardShow, ids:$ids")
    }

    /**
     * Only logs; the loaded state is reported later from onResourceLoadSuccess.
     */
    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "${config.adType} onLoadCampaignSuccess, ids:$ids"
        )
    }
}
