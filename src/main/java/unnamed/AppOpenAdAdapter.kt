/*
 * Loads and shows an app-open ad through the ad SDK's callbacks and passes each event on to the
 * base bidding ad. doLoadAd starts the request, and onAdLoaded stores the ad and reports success.
 * initPlacement later shows the ad on a live Activity, first reporting a win at the container's
 * price for one ad type. Load failures arrive through onError.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest

class AppOpenAdAdapter(config: AdConfig, adZoneId: String, listener: BaseAdPlatform) :
    BaseBiddingAd(config, adZoneId, listener), PAGAppOpenAdLoadListener, PAGAppOpenAdInteractionListener {

    @JvmField
    var appOpenAd: PAGAppOpenAd? = null

    override fun doLoadAd(context: Context?) {
        Logger.log(
            AdStringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start load"
        )
        val request = PAGAppOpenRequest().apply {
            setTimeout(3000)
        }
        PAGAppOpenAd.loadAd(config.zoneId, request, this)
    }

    /**
     * The ad is kept both as appOpenAd for showing and as clientBidding for the base class. This
     * adapter becomes its interaction listener before onLoadSuccess, so any later show, click or
     * dismiss reaches it.
     */
    override fun onAdLoaded(ad: PAGAppOpenAd) {
        ad.setAdInteractionListener(this)
        appOpenAd = ad
        clientBidding = ad
        onLoadSuccess(ad)
    }

    override fun onAdClicked() {
        handleAdClicked()
    }

    override fun onAdDismissed() {
        handleAdDismissed()
    }

    override fun onAdShowed() {
        onShowSuccess()
    }

    override fun onError(code: Int, message: String?) {
        // A null message becomes an empty string.
        onLoadFailed(code, message.orEmpty())
    }

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container,context)
        Logger.log(
            AdStringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start showAd"
        )

        // Showing needs an Activity that is not finishing; otherwise the show fails and false is
        // returned before the ready flag is touched.
        if (context !is Activity || context.isFinishing) {
            onShowFailed2(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return false
        }
        
        // Cleared before the show call, and it stays cleared even if appOpenAd is null and nothing
        // is shown.
        readyFlag.set(false)
        if (config.adType == AdStringDecoder.decode(byteArrayOf(), byteArrayOf())) {
            (appOpenAd as PAGClientBidding?)?.let { ad ->
                Logger.log(
                    AdStringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} bid feedback-${container.bidToken}"
                )
                ad.win(container.price)
            }
        }
        appOpenAd?.show(context)
        return true
    }
}
