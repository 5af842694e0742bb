/*
 * Loads and shows a Bigo interstitial ad for one placement, turning the SDK's load and interaction
 * callbacks into the base loader's success, failure, click, close and show hooks. doLoadAd builds
 * a slot request, sets loadingFlag and registers this object as the load listener. onAdLoaded
 * stores the ad and attaches this object as its interaction listener. initPlacement is meant to
 * run after a successful load. It requires an unfinished Activity, a set readyFlag and an
 * unexpired ad, then sends bid feedback and shows the ad.
 */
package unnamed

import android.app.Activity
import android.content.Context
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

class BigoInterstitialAdapter(
    adConfig: AdConfig,
    placementId: String,
    callback: BaseAdPlatform
) : BaseAdLoader<InterstitialAd>(adConfig, placementId, callback), AdInteractionListener {

    override fun doLoadAd(context: Context?) {
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId start load"
        )
        val requestBuilder = InterstitialAdRequest.Builder()
            .withSlotId(config.zoneId)
            .withActivatedTime(AppClock.currentTime())
        val request = requestBuilder.build()
        loadingFlag.set(true)
        val loader = InterstitialAdLoader.Builder()
            .withAdLoadListener(this)
            .build()
        loader.loadAd(request)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        // The listener is attached before the ad is stored and success is reported, so impression,
        // click, close and show-error events for this ad reach the overrides below.
        ad.setAdInteractionListener(this)
        this.ad = ad
        onLoadSuccess()
    }

    override fun onError(error: AdError) {
        onLoadFailed(error)
    }

    override fun onAdImpression() {
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "onBigoAdImpression unitId=${config.zoneId} ${config.adType}"
        )
        recordLoadTime()
        // After an impression the ad is spent. readyFlag is cleared so a second initPlacement call
        // stops at the ready check, and retryPending is raised.
        retryPending.set(true)
        readyFlag.set(false)
        listener?.onShowSuccess(adInfo, buildExtraParams())
        reportIncome(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    override fun onAdClicked() {
        onClicked()
    }

    override fun onAdClosed() {
        onClose()
    }

    override fun onAdOpened() {}

    override fun onAdError(error: AdError) {
        onShowFailed(error)
    }

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId start showAd"
        )
        try {
            if (context !is Activity || context.isFinishing) {
                onShowFailed2(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return false
            }
            // A null ad also fails here, because null != false is true; only a present, unexpired
            // ad gets past this check.
            if (!readyFlag.get() || ad?.isExpired != false) {
                onNotReady(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return false
            }
            // Report the won bid back to the network before showing
            if (ad?.bid != null) {
                ad?.bid?.notifyWin(container.getPrice(), container.getFloorPrice())
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId bid feedback-${container.getBidToken()}"
                )
            }
            ad?.show(context)
            return true
        } catch (e: Exception) {
            onShowError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), e)
            return false
        }
    }
}
