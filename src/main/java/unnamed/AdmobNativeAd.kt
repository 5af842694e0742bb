package unnamed

import android.content.Context

/** AdMob's native format: this build carries no native ads of the AdMob SDK, so a load fails at once. */
class AdmobNativeAd(config: AdConfig, placementId: String, listener: AdListener3) : AdmobAdBase(config, placementId, listener) {
    override fun doLoadAd(context: Context?) {
        onLoadFail(3001, "native unavailable")
    }
}
