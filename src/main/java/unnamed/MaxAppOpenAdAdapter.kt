/*
 * Wraps a MAX SDK app-open ad in AbstractAmazonMaxAd and registers itself as both its ad listener
 * and its revenue listener, so SDK callbacks flow into the base class's load, show, click and
 * close handlers. doLoadAd builds a MaxAppOpenAd and starts loading it, and initPlacement shows it
 * once isReady is true. retryLoad and destroy reuse or release that same appOpenAd, so they act on
 * nothing until doLoadAd has created one.
 */
package unnamed

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd

class MaxAppOpenAdAdapter(adConfig: AdConfig, adKey: String, listener: BaseAdPlatform) : AbstractAmazonMaxAd(adConfig, adKey, listener), MaxAdListener, MaxAdRevenueListener {
    /**
     * Stays null until doLoadAd constructs it, and each doLoadAd call replaces it with a new
     * instance.
     */
    @JvmField
    var appOpenAd: MaxAppOpenAd? = null

    override fun doLoadAd(activity: Context?) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${config.adType} start load, zoneId:${config.unitId}")
        // Without a context the SDK object cannot be built, so a failure with code 3078 is
        // reported and no load starts.
        if (activity == null) {
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${config.adType} context is empty")
            handleSdkLoadFailure(AdError2(3078, StringDecoder.decode(byteArrayOf(), byteArrayOf())))
            return
        }
        try {
            appOpenAd = MaxAppOpenAd(config.unitId, activity)
            loadingFlag.set(true)
            // The listeners are attached before loadAd, so callbacks from this load reach this
            // object.
            appOpenAd?.setListener(this)
            appOpenAd?.setRevenueListener(this)
            SmartWtfManager.setSmartWtfMode(activity, appOpenAd!!, adZoneId, config.presentation?.usesSmartWtf() ?: false)
            appOpenAd?.loadAd()
        } catch (e: Exception) {
            // Any exception while building or loading becomes load failure 305, using the
            // exception message when there is one.
            handleSdkLoadFailure(AdError2(305, e.message ?: StringDecoder.decode(byteArrayOf(), byteArrayOf())))
        }
    }

    override fun retryLoad(activity: Context?) {
        super.retryLoad(activity)
        // Reloads the existing instance, and does nothing if doLoadAd never created one.
        appOpenAd?.loadAd()
    }

    override fun initPlacement(container: AdContainer, activity: Context?): Boolean {
        super.initPlacement(container, activity)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${getZoneId()} adType=${config.adType} zoneId=${adZoneId} start showAd")
        try {
            // Returns false so the caller knows nothing was shown.
            if (appOpenAd == null || !appOpenAd!!.isReady) {
                onNotReady(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return false
            }
            // readyFlag is cleared before showAd, so it stays false even if the show call throws.
            readyFlag.set(false)
            // A null activity throws here, and the catch below reports it as a show error.
            val bidString = buildBidKey(getPlacementId(), activity!!)
            // A non-empty placement id sends the bid string to showAd; otherwise the overload
            // without arguments is used.
            if (getPlacementId().isNotEmpty()) {
                appOpenAd!!.showAd(bidString)
            } else {
                appOpenAd!!.showAd()
            }
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "call adType=${config.adType} showAd($bidString)")
            return true
        } catch (e: Exception) {
            onShowError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), e)
        }
        return false
    }

    override fun destroy() {
        super.destroy()
        appOpenAd?.destroy()
    }

    override fun onAdLoaded(ad: MaxAd) {
        // The SDK can report a load while isReady is still false, and that case is tracked and
        // raised as error 307 instead of counting as a success.
        if (appOpenAd?.isReady == true) {
            handleAdLoaded(ad)
        } else {
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "${config.adType} load success, but is not ready")
            trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            notifyError(307, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        handleLoadFailure(adUnitId, error)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "onMaxAdDisplayed unitId=${config.unitId} ${config.adType}")
        markLoadTime()
        maxAd = ad
        retryPending.set(true)
        getListener()?.onShowSuccess(getAdInfo(), buildExtraParams())
        reportIncome(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    override fun onAdHidden(ad: MaxAd) {
        handleAdClosed()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        handleShowFailure(ad, error)
    }

    override fun onAdClicked(ad: MaxAd) {
        handleAdClicked(ad)
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        // Records the paid ad with setLoadedAd before reportLoad runs.
        setLoadedAd(ad)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "onAdRevenuePaid unitId=${config.unitId} ${config.adType}")
        reportLoad()
    }
}
