package unnamed

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

internal class AppLovinInterstitial(config: AdRequest2, placementId: String, adListener: AdListenerCallback) :
    AbstractAmazonMaxAd(config, placementId, adListener), MaxAdListener, MaxAdRevenueListener {
    private var interstitialAd: MaxInterstitialAd? = null

    private fun loadInterstitial(activity: Activity) {
        try {
            val maxInteractional = MaxInterstitialAd(adRequest.unitId, activity)
            loading.set(true)
            maxInteractional.setListener(this)
            maxInteractional.setRevenueListener(this)
            AdConfigurator.setSmartWtfMode(activity, maxInteractional, zoneId, adRequest.platformCode?.isPreferred() ?: false)
            interstitialAd = maxInteractional
            loadAmazonAd(maxInteractional) {
                interstitialAd!!.loadAd()
            }
        } catch (e: Exception) {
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
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "${getConfig().getAdType()} start load, zoneId:${getConfig().getZoneId()}")
        if (context is Activity) {
            loadInterstitial(context)
        } else {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "${getConfig().getAdType()} doLoad param context cannot be converted to activity")
            handleSdkLoadFailure(AdError2(3078, StringCipher.decrypt(byteArrayOf(), byteArrayOf())))
        }
    }

    override fun isReady(): Boolean {
        if (ready.get()) {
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
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onMaxAdDisplayed unitId=${getUnitId()} adType=${getConfig().getAdType()} zoneId=${getAdZoneId()}")
        markLoadTime()
        setMaxAd(ad)
        getRetryPending().set(true)
        val adListener = getListener()
        if (adListener != null) {
            adListener.onAdShown(getAdInfo(), buildExtraParams())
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
        setLoadedAd(ad)
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onAdRevenuePaid unitId=${getConfig().getZoneId()} ${getConfig().getAdType()}")
        reportLoad()
    }

    override fun initPlacement(config: AdConfig, context: Context?): Boolean {
        super.initPlacement(config, context)
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=${getUnitId()} adType=${getConfig().getAdType()} zoneId=${getAdZoneId()} start showAd")
        val maxInteractional = interstitialAd
        if (maxInteractional != null && maxInteractional.isReady) {
            getReadyToShow().set(false)
            val bidKey = buildBidKey(getPlacementId(), context!!)
            if (getPlacementId().length > 0) {
                interstitialAd!!.showAd(bidKey)
            } else {
                interstitialAd!!.showAd()
            }
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "call Interstitial showAd($bidKey)")
            return true
        }
        onNotReady(StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
        return false
    }
}
