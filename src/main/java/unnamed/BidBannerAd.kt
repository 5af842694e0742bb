/*
 * Loads a 320x50 Mintegral banner and attaches it to a container for display. doLoadAd builds the
 * MBBannerView with this object as its listener. It then either loads the view directly or, when
 * config.isBidding is set, requests a bid and passes the returned token to loadFromBid. The SDK
 * listener overrides feed load results, impressions, clicks and closes into the BidAd base
 * handlers. initPlacement shows the banner only while readyFlag is set, and cleanAd and
 * onCloseBanner tear it down.
 */
package unnamed

import android.content.Context
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

/**
 * Mintegral banner ad that loads either directly or through header bidding.
 */
class BidBannerAd(
    config: AdConfig,
    placementId: String,
    cb: BaseAdPlatform
) : BidAd(config, placementId, cb), BannerAdListener {

    /**
     * Created in doLoadAd before any bid is requested, so the bid success callback can load into
     * it.
     */
    var bannerView: MBBannerView? = null
    /**
     * The same 320 and 50 go into the bid request and into the view's init, so the bid and the
     * view agree on size.
     */
    val bannerSize = BannerSize(4, 320, 50)

    /** Requests a bid token from the MTG SDK for header bidding. */
    fun requestBidToken() {
        Logger.log(
            fc2.LRU(byteArrayOf(), byteArrayOf()),
            "unitId=$placementId adType=${config.adType} zoneId=$zoneId " +
                "start get bid token"
        )

        // The cast throws if the extras entry is absent or is not a String.
        val unitId = config.extras.get(fc2.LRU(byteArrayOf(), byteArrayOf())) as String
        val bidManager = BidManager(
            BannerBidRequestParams(
                unitId,
                config.zoneId,
                bannerSize.width,
                bannerSize.height
            )
        )
        // Both failure paths, the SDK error and a null response, end in onLoadFailed with code
        // 306.
        bidManager.setBidListener(object : BidListennning {
            override fun onFailed(message: String?) {
                Logger.log(
                    fc2.LRU(byteArrayOf(), byteArrayOf()),
                    "unitId=$placementId adType=${config.adType} zoneId=$zoneId " +
                        "bid failed: $message"
                )
                onLoadFailed(306, message ?: "")
            }

            override fun onSuccessed(resp: BidResponsed?) {
                if (resp != null) {
                    bidResponsed = resp
                    val parsedPrice = resp.price.toDouble()
                    setRevenue(parsedPrice / 1000, parsedPrice)
                    extraInfo = resp.bidToken
                    Logger.log(
                        fc2.LRU(byteArrayOf(), byteArrayOf()),
                        "unitId=$placementId adType=${config.adType} " +
                            "zoneId=$zoneId$parsedPrice"
                    )
                    // The load result for the bid token arrives later through onLoadSuccessed or
                    // onLoadFailed below.
                    bannerView?.loadFromBid(extraInfo)
                } else {
                    Logger.log(
                        fc2.LRU(byteArrayOf(), byteArrayOf()),
                        "${config.adType} zoneId=$zoneId bid success, " +
                            "but BidResponsed is null, go to preLoad"
                    )
                    onLoadFailed(306, fc2.LRU(byteArrayOf(), byteArrayOf()))
                }
            }
        })
        // The bid runs asynchronously, which is why the listener is attached before this call.
        bidManager.bid()
    }

    /** Creates [bannerView] and loads it, either directly or through bidding. */
    override fun doLoadAd(context: Context) {
        val unitId = config.extras.get(fc2.LRU(byteArrayOf(), byteArrayOf())) as String

        Logger.log(
            fc2.LRU(byteArrayOf(), byteArrayOf()),
            "unitId=$placementId adType=${config.adType} zoneId=$zoneId " +
                "start load, bidding:${config.isBidding}"
        )

        val mbBannerView = MBBannerView(context)
        mbBannerView.init(bannerSize, unitId, config.zoneId)
        bannerView = mbBannerView
        // Routes the SDK's banner callbacks to the overrides in this class.
        mbBannerView.setBannerAdListener(this)

        if (config.isBidding) {
            requestBidToken()
        } else {
            // Marks the load as in progress before the direct, non-bidding load starts.
            loadingFlag.set(true)
            bannerView!!.load()
        }
    }

    /** Releases [bannerView] and clears the container when [refresh] is false. */
    override fun cleanAd(refresh: Boolean) {
        super.cleanAd(refresh)
        // On a refresh only the base cleanup runs, and the view stays in its container.
        if (!refresh) {
            bannerView?.release()
            container?.viewGroup?.removeAllViews()
            onClose()
        }
    }

    override fun onLoadFailed(ids: MBridgeIds?, message: String?) {
        // Unlike bid failures, which use the fixed code 306, SDK load failures report failCode.
        onLoadFailed(failCode, message ?: "")
    }

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${config.adType} load success")
        handleAdLoaded()
    }

    override fun onLogImpression(ids: MBridgeIds?) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${config.adType} show success, ids:$ids")
        // The impression starts show timing and sets showingFlag before the listener and the
        // income report see it.
        recordStartTime()
        showingFlag.set(true)
        listener?.onShowSuccess(adInfo, buildExtraParams())
        reportIncome(fc2.LRU(byteArrayOf(), byteArrayOf()))
    }

    override fun onClick(ids: MBridgeIds?) {
        handleAdClicked(ids)
    }

    override fun onCloseBanner(ids: MBridgeIds?) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${config.adType} close, ids:$ids")
        // A user close destroys the ad before notifying onClose.
        destroy()
        onClose()
    }

    override fun onLeaveApp(ids: MBridgeIds?) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${config.adType} click leave app, ids:$ids")
    }

    /**
     * Full-screen expansion and collapse are ignored by this banner.
     */
    override fun showFullScreen(ids: MBridgeIds?) {
    }

    override fun closeFullScreen(ids: MBridgeIds?) {
    }

    /** Adds banner view to the zone container view group. */
    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.log(
            fc2.LRU(byteArrayOf(), byteArrayOf()),
            "unitId=$placementId adType=${config.adType} zoneId=$zoneId " +
                "start showAd isReady=${readyFlag.get()}"
        )
        try {
            if (readyFlag.get()) {
                // Clearing the flag first means a second call for the same load goes to onNotReady
                // instead of adding the view twice.
                readyFlag.set(false)
                bidResponsed?.let {
                    Logger.log(
                        fc2.LRU(byteArrayOf(), byteArrayOf()),
                        "unitId=$placementId adType=${config.adType} " +
                            "zoneId=$zoneId bid feedback-${container.bidToken}"
                    )
                    // The win notice is sent only when the bidding path stored a response.
                    it.sendWinNotice(context)
                }
                val group = container.container
                // Without a view group, the method falls through to return false without any error
                // callback.
                if (group != null) {
                    group.addView(bannerView)
                    return true
                }
            } else {
                onNotReady(fc2.LRU(byteArrayOf(), byteArrayOf()))
            }
        } catch (e: Exception) {
            // Failures from sendWinNotice or addView are reported here, and the method returns
            // false; addView throws, for example, if the view already has a parent.
            onShowError(fc2.LRU(byteArrayOf(), byteArrayOf()), e)
        }
        return false
    }
}
