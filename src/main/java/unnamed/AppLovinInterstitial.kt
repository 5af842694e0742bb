/*
 * Adapts a MAX interstitial ad to the ad lifecycle inherited from AbstractAmazonMaxAd. doLoadAd
 * needs an Activity, builds the interstitial, registers this object as both its ad listener and
 * its revenue listener, and starts the load through loadAmazonAd. SDK callbacks are handed to the
 * base class handlers. initPlacement shows the ad only when it reports ready, and destroy releases
 * the SDK object after the base teardown.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

internal class AppLovinInterstitial(config: AdConfig, placementId: String, adListener: BaseAdPlatform) :
    AbstractAmazonMaxAd(config, placementId, adListener), MaxAdListener, MaxAdRevenueListener {
    private var interstitialAd: MaxInterstitialAd? = null

    private fun loadInterstitial(activity: Activity) {
        try {
            val maxInteractional = MaxInterstitialAd(config.unitId, activity)
            loadingFlag.set(true)
            maxInteractional.setListener(this)
            maxInteractional.setRevenueListener(this)
            SmartWtfManager.setSmartWtfMode(activity, maxInteractional, zoneId, config.presentation?.usesSmartWtf() ?: false)
            // The ad is stored before loadAmazonAd runs because the callback passed to it loads
            // the ad through this field.
            interstitialAd = maxInteractional
            loadAmazonAd(maxInteractional) {
                interstitialAd!!.loadAd()
            }
        } catch (e: Exception) {
            // Any exception thrown while building or setting up the ad is reported as load failure
            // 305 instead of propagating, using the exception message when it has one.
            handleSdkLoadFailure(AdError2(305, e.message ?: StringCipher.decrypt(byteArrayOf(), byteArrayOf())))
        }
    }

    override fun destroy() {
        super.destroy()
        val maxInteractional = interstitialAd
        if (maxInteractional != null) {
            maxInteractional.destroy()
        }
    }

    public override fun doLoadAd(context: Context?) {
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "${config.adType} start load, zoneId:${config.zoneId}")
        // MaxInterstitialAd needs an Activity, so any other Context, or null, fails the load with
        // code 3078.
        if (context is Activity) {
            loadInterstitial(context)
        } else {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "${config.adType} doLoad param context cannot be converted to activity")
            handleSdkLoadFailure(AdError2(3078, StringCipher.decrypt(byteArrayOf(), byteArrayOf())))
        }
    }

    override fun isReady(): Boolean {
        // Both the inherited readyFlag and the SDK's own isReady must hold, and a missing ad
        // counts as not ready.
        if (readyFlag.get()) {
            val maxInteractional = interstitialAd
            if (maxInteractional != null && maxInteractional.isReady) {
                return true
            }
        }
        return false
    }

    override fun onAdClicked(ad: MaxAd) {
        handleAdClicked(ad)
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
        handleShowFailure(maxAd, maxError)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onMaxAdDisplayed unitId=${getUnitId()} adType=${config.adType} zoneId=${getAdZoneId()}")
        markLoadTime()
        // The displayed ad is kept and retryPending is set before the listener hears of the
        // successful show, and income is reported after it.
        maxAd = ad
        retryPending.set(true)
        val adListener = getListener()
        if (adListener != null) {
            adListener.onShowSuccess(getAdInfo(), buildExtraParams())
        }
        reportIncome(StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
    }

    override fun onAdHidden(ad: MaxAd) {
        handleAdClosed()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        handleLoadFailure(adUnitId, error)
    }

    override fun onAdLoaded(ad: MaxAd) {
        handleAdLoaded(ad)
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        // The revenue callback stores the paid ad through setLoadedAd before calling reportLoad.
        setLoadedAd(ad)
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onAdRevenuePaid unitId=${config.zoneId} ${config.adType}")
        reportLoad()
    }

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=${getUnitId()} adType=${config.adType} zoneId=${getAdZoneId()} start showAd")
        val maxInteractional = interstitialAd
        if (maxInteractional != null && maxInteractional.isReady) {
            // readyFlag is cleared before showing, so isReady returns false while this ad is on
            // screen.
            readyFlag.set(false)
            // context must be non-null here, or the !! throws.
            val bidKey = buildBidKey(getPlacementId(), context!!)
            // A non-empty placement id passes bidKey to showAd as its placement, and an empty one
            // uses the no-argument show.
            if (getPlacementId().length > 0) {
                interstitialAd!!.showAd(bidKey)
            } else {
                interstitialAd!!.showAd()
            }
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "call Interstitial showAd($bidKey)")
            return true
        }
        // When no ready ad exists, the base onNotReady path runs and the caller gets false.
        onNotReady(StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
        return false
    }
}
