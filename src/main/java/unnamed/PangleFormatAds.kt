package unnamed

import android.content.Context

// Pangle's formats other than app-open: this build carries only the app-open ads of the Pangle SDK,
// so a load of these fails at once.

class PangleFirstFormatAd(config: AdConfig, unitId: String, listener: AdListener3) : BaseBiddingAd(config, unitId, listener) {
    override fun doLoadAd(context: Context?) = onLoadFailed(3001, "format unavailable")
}

class PangleSecondFormatAd(config: AdConfig, unitId: String, listener: AdListener3) : BaseBiddingAd(config, unitId, listener) {
    override fun doLoadAd(context: Context?) = onLoadFailed(3001, "format unavailable")
}

class PangleFourthFormatAd(config: AdConfig, unitId: String, listener: AdListener3) : BaseBiddingAd(config, unitId, listener) {
    override fun doLoadAd(context: Context?) = onLoadFailed(3001, "format unavailable")
}

class PangleFallbackAd(config: AdConfig, unitId: String, listener: AdListener3) : BaseBiddingAd(config, unitId, listener) {
    override fun doLoadAd(context: Context?) = onLoadFailed(3001, "format unavailable")
}
