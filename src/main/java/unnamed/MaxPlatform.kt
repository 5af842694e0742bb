package unnamed

import android.content.Context
import com.applovin.sdk.AppLovinSdk

/**
 * The AppLovin MAX network (with the Amazon APS pre-bid), named by a unit's config as its adapter:
 * starts the SDK and makes the MAX ad of each zone by the ad type of the unit's config.
 */
class MaxPlatform : AdPlatform("applovin") {
    override fun initialize(applicationContext: Context, request: AdRequest2, callback: (InitResult) -> Unit) {
        super.initialize(applicationContext, request, callback)
        AppLovinSdk.getInstance(applicationContext)
        finishInit(callback, InitResult())
    }

    override fun createAdInstance(config: AdConfig, sourceId: String): AbstractBannerAd? {
        return when (config.request.adType) {
            "banner" -> MaxBannerAd(config, sourceId, this)
            "interstitial" -> AppLovinInterstitial(config, sourceId, this)
            "splash" -> MaxAppOpenAdAdapter(config, sourceId, this)
            else -> null
        }
    }
}
