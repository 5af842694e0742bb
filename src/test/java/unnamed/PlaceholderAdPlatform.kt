package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

/**
 * A network platform for the runner and the tests, named by class in a unit's config: initialises at once,
 * fills a load with a non-empty zone after posting to the main looper (at the zone's floor price),
 * shows a plain view and reports shown, impression, its income and close. [failNextLoad] makes the next load fail,
 * [holdNextLoad] leaves it unanswered.
 */
class PlaceholderAdPlatform : AdPlatform("placeholder") {
    override fun initialize(applicationContext: Context, request: AdRequest2, callback: (InitResult) -> Unit) {
        super.initialize(applicationContext, request, callback)
        pendingCallbacks[request.key] = callback
        dispatchPendingCallbacks()
    }

    override fun createAdInstance(config: AdConfig, sourceId: String): AbstractBannerAd = PlaceholderAd(config, sourceId, this)

    class PlaceholderAd(config: AdConfig, placementId: String, platform: BaseAdPlatform) :
        BaseAdController(config, placementId, "placeholder", platform) {
        private val main = Handler(Looper.getMainLooper())

        override fun doLoadAd(context: Context?) {
            if (holdNextLoad) return run { holdNextLoad = false }
            main.post {
                if (failNextLoad || zoneId.isEmpty()) {
                    failNextLoad = false
                    onLoadFail(3001, "no fill")
                } else {
                    setRevenue(config.floorPrice / 1000.0, config.floorPrice)
                    onLoadSuccess()
                }
            }
        }

        override fun initPlacement(container: AdContainer, context: Context?): Boolean {
            if (!isReady) return false
            super.initPlacement(container, context)
            readyFlag.set(false)
            reportIncome(unitId)
            val view = View(context ?: container.view?.context)
            container.view?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50))
            listener?.onShowSuccess(adInfo, mapOf("zone" to zoneId))
            listener?.onVideoComplete(adInfo)
            main.post {
                (view.parent as? ViewGroup)?.removeView(view)
                listener?.onAdClosed(adInfo)
            }
            return true
        }
    }

    companion object {
        @JvmStatic
        var failNextLoad = false

        /** The next load is never answered. */
        @JvmStatic
        var holdNextLoad = false
    }
}
