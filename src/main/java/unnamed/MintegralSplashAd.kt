/*
 * Loads and shows a Mintegral splash ad inside the shared BidAd lifecycle. doLoadAd builds one
 * MBSplashHandler. It then preloads directly or, when bidding, first fetches a bid whose token
 * drives preLoadByToken. The SDK reports back through the load and show listener methods, which
 * forward to the BidAd handlers. initPlacement runs only after loading: it checks readiness with
 * the same token, sends the win notice, adds a full-screen FrameLayout to the activity's decor
 * view and shows the ad there. onDismiss removes that view and destroys the handler. The shared
 * state is splashHandler, extraInfo (the bid token), bidResponsed and the per-zone container
 * views.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds

internal class MintegralSplashAd(config: AdConfig, zoneId: String, listener: BaseAdPlatform) :
    BidAd(config, zoneId, listener), MBSplashLoadListener, MBSplashShowListener {

    /**
     * Created on each doLoadAd call and used by every later load, readiness and show call; it
     * stays null until a load is started with an Activity.
     */
    var splashHandler: MBSplashHandler? = null
    /**
     * Keyed by adZoneId so onDismiss can find the view that initPlacement added to the decor view.
     */
    private val containerViews = HashMap<String, ViewGroup>()

    override fun doLoadAd(activity: Context?) {
        if (activity is Activity) {
            // The cast fails with an exception if extras is null or has no entry for this key.
            val placementId = config.extras?.get(fc2.LRU(byteArrayOf(), byteArrayOf())) as String
            Logger.d(
                fc2.LRU(byteArrayOf(), byteArrayOf()),
                "unitId=$unitId adType=${config.adType} zoneId=$adZoneId start load, bidding:${config.isBidding}"
            )
            splashHandler = MBSplashHandler(placementId, config.unitId, true, 5).apply {
                setSupportZoomOut(false) // 不支持zoomOut动画效果
                setSplashLoadListener(this@MintegralSplashAd)
                setSplashShowListener(this@MintegralSplashAd)
            }
            // Bidding defers the SDK load until a bid token arrives; the plain path loads at once.
            if (config.isBidding) {
                startBidding()//  竞价开始加载广告
            } else {
                splashHandler!!.preLoad() //  开始加载广告
            }
        } else {
            Logger.d(
                fc2.LRU(byteArrayOf(), byteArrayOf()),
                "unitId=$unitId adType=${config.adType} zoneId=$adZoneId doLoad param context cannot be converted to activity"
            )
            // A non-Activity context never creates a handler, so the load fails right away.
            onLoadFailReport(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
        }
    }

    override fun isReady(): Boolean {
        return readyFlag.get()
    }

    // 竞价开启时需要提供bidToken
    private fun startBidding() {
        Logger.d(
            fc2.LRU(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=${config.adType} zoneId=$adZoneId start get bid token"
        )
        val placementId = config.extras?.get(fc2.LRU(byteArrayOf(), byteArrayOf())) as String
        val bidManager = BidManager(SplashBidRequestParams(placementId, config.unitId))
        bidManager.setBidListener(object : BidListennning {
            override fun onFailed(message: String?) {
                Logger.d(
                    fc2.LRU(byteArrayOf(), byteArrayOf()),
                    "unitId=$unitId adType=${config.adType} zoneId=$adZoneId bid failed: $message"
                )
                // A failed bid is reported as a load failure with code 306, and no preload
                // follows.
                onLoadFailed(306, message ?: "")
            }

            override fun onSuccessed(response: BidResponsed?) {
                if (response != null) {
                    // The response is kept so initPlacement can send the win notice when the ad is
                    // shown.
                    bidResponsed = response
                    val bidPrice = response.price.toDouble()
                    // The revenue takes the bid price both divided by 1000 and unchanged; a price
                    // of 2.5 gives 0.0025 and 2.5.
                    setRevenue(bidPrice / 1000, bidPrice)
                    // The token is stored because isReady and show must receive the same token
                    // that loaded the ad.
                    extraInfo = response.bidToken // 获取bidToken
                    Logger.d(
                        fc2.LRU(byteArrayOf(), byteArrayOf()),
                        "unitId=$unitId adType=${config.adType} zoneId=$adZoneId$bidPrice"
                    )
                    splashHandler?.preLoadByToken(extraInfo) // 开始加载广告
                } else {
                    Logger.d(
                        fc2.LRU(byteArrayOf(), byteArrayOf()),
                        "unitId=$unitId adType=${config.adType} zoneId=$adZoneId bid success, but BidResponsed is null, go to preLoad"
                    )
                    // A success callback without a response is also reported as a 306 load
                    // failure.
                    onLoadFailed(306, fc2.LRU(byteArrayOf(), byteArrayOf()))
                }
            }
        })
        bidManager.bid()
    }

    // 广告销毁时，需要调用splashHandler的onDestroy
    override fun destroy() {
        // The base cleanup runs first, then the SDK handler is released.
        super.destroy()
        splashHandler?.onDestroy()
    }

    override fun isSupportZoomOut(ids: MBridgeIds?, supported: Boolean) = Unit // no need to implement

    override fun onAdTick(ids: MBridgeIds?, millisUntilFinished: Long) = Unit // no need to implement

    /** 广告加载成功 */
    override fun onLoadSuccessed(ids: MBridgeIds?, reqType: Int) {
        // The readiness value only feeds the log line; handleAdLoaded runs whatever it returns.
        val isReady = if (config.isBidding) {
            splashHandler?.isReady(extraInfo)
        } else {
            splashHandler?.isReady
        }
        Logger.d(
            fc2.LRU(byteArrayOf(), byteArrayOf()),
            "${config.adType} load success, ids:$ids, reqType:$reqType isReady=$isReady"
        )
        handleAdLoaded()
    }

    /** 广告加载失败 */
    override fun onLoadFailed(ids: MBridgeIds?, message: String?, reqType: Int) {
        // The SDK failure is mapped to the inherited failCode and the base onLoadFailed, with a
        // null message replaced by an empty string.
        onLoadFailed(failCode, message ?: "")
    }

    /** 广告展示成功 */
    override fun onShowSuccessed(ids: MBridgeIds?) {
        Logger.d(fc2.LRU(byteArrayOf(), byteArrayOf()), "${config.adType} show success, ids:$ids")
        // The start time is recorded before the listener and the income report are notified.
        recordStartTime()
        retryPending.set(true)
        listener?.onShowSuccess(adInfo, buildExtraParams())
        reportIncome(fc2.LRU(byteArrayOf(), byteArrayOf()))
    }

    override fun onShowFailed(ids: MBridgeIds?, message: String?) {
        handleShowFailed(ids, message)
    }

    override fun onDismiss(ids: MBridgeIds?, reqType: Int) {
        Logger.d(fc2.LRU(byteArrayOf(), byteArrayOf()), "${config.adType} close, ids:$ids, reqType:$reqType")
        val view = containerViews[adZoneId]
        // The view is removed only if it is still attached, because removeView goes through its
        // current parent.
        view?.takeIf { it.parent != null }?.let {
            (it.parent as ViewGroup).removeView(it) // 移除添加到decorView的containerView
        }
        splashHandler?.onDestroy()
        onClose()
    }

    /** 广告点击 */
    override fun onAdClicked(ids: MBridgeIds?) {
        handleAdClicked(ids)
    }

    override fun onZoomOutPlayStart(ids: MBridgeIds?) = Unit // no need to implement

    override fun onZoomOutPlayFinish(ids: MBridgeIds?) = Unit // no need to implement

    /** 广告展示 */
    override fun initPlacement(container: AdContainer, activity: Context?): Boolean {
        super.initPlacement(container, activity)
        Logger.d(
            fc2.LRU(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=${config.adType} zoneId=$adZoneId start showAd"
        )
        try {
            // The is-check also rejects null.
            if (activity != null && activity is Activity) {
                val isReady = if (config.isBidding) {
                    splashHandler?.isReady(extraInfo)
                } else {
                    splashHandler?.isReady
                }
                // A missing handler yields null here, which counts as not ready.
                if (isReady == true) {
                    // isReady() reads this flag, so after this point it reports false for this ad.
                    readyFlag.set(false)
                    // bidResponsed is set only by a successful bid, so the win notice is sent only
                    // on the bidding path.
                    bidResponsed?.let {
                        Logger.d(
                            fc2.LRU(byteArrayOf(), byteArrayOf()),
                            "unitId=$unitId adType=${config.adType} zoneId=$adZoneId bid feedback-${container.bidToken}"
                        )
                        it.sendWinNotice(activity)  // bid feedback, if get bidToken success.
                    }
                    // The container fills the window but starts below the status bar, using its
                    // height as the top margin.
                    val containerView = FrameLayout(activity).apply {
                        val topMargin = StatusBarUtils.getStatusBarHeight()
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        ).apply {
                            this.topMargin = topMargin
                        }
                    }
                    containerViews[adZoneId] = containerView
                    (activity.window.decorView as ViewGroup).addView(containerView)
                    // The bidding path must pass the same token used in preLoadByToken and
                    // isReady.
                    if (config.isBidding) {
                        splashHandler?.show(containerView, extraInfo) // 广告展示
                    } else {
                        splashHandler?.show(containerView) // 广告展示
                    }
                    // This is the only path that returns true; every other branch reports through
                    // onNotReady, onShowFailed2 or onShowError and then returns false.
                    return true
                } else {
                    onNotReady(fc2.LRU(byteArrayOf(), byteArrayOf()))
                }
            } else {
                onShowFailed2(fc2.LRU(byteArrayOf(), byteArrayOf()))
            }
        } catch (e: Exception) {
            // Any exception thrown while showing is reported instead of propagated, and the method
            // returns false.
            onShowError(fc2.LRU(byteArrayOf(), byteArrayOf()), e)
        }
        return false
    }
}
