package unnamed

import android.content.Context

/** The Bigo network's platform: ready at once; makes its splash and interstitial ads by the ad type of the unit's config. */
class BigoInitAdapter : AdPlatform("bigo") {
    override fun initialize(applicationContext: Context, request: AdRequest2, callback: (InitResult) -> Unit) {
        super.initialize(applicationContext, request, callback)
        pendingCallbacks[request.key] = callback
        dispatchPendingCallbacks()
    }

    override fun createAdInstance(config: AdConfig, sourceId: String): AbstractBannerAd = when (config.request.adType) {
        "splash" -> BigoSplashAd(config, sourceId, this)
        else -> BigoInterstitialAdapter(config, sourceId, this)
    }
}
