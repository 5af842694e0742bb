package unnamed

import android.content.Context
import android.view.ViewGroup

/**
 * Banner ad shown inside a view group supplied by the caller.
 * @param ctx is context
 * @param adUnitId id of the ad unit
 */
class BannerAdView(ctx: Context, adUnitId: String): BaseAdView(ctx, adUnitId, fc2.LRU(byteArrayOf(), byteArrayOf())) {

    /**
     * Show the banner ad within the view provided
     * @param bannerViewGroup is the view within which we will show the banner
     * @param params defines the ad to display
     */
    fun showIn(bannerViewGroup: ViewGroup, params: AdData) {
        controller().getAdContainer().container = bannerViewGroup
        controller().loadToShow(context(), params)
    }

    /**
     * Try to show a banner ad in the provided view
     * @param bannerViewGroup is the view to show in
     * @param params define the ad to display
     * @return the result reported by the controller
     */
    fun tryShowIn(bannerViewGroup: ViewGroup, params: AdData): Boolean {
        controller().getAdContainer().container = bannerViewGroup
        return controller().showAd(context(), params)
    }

    /**
     * Hide the displayed banner ad
     */
    fun hide() {
        controller().hide(context())
    }

    /**
     * Destroy the banner ad
     */
    fun destroy() {
        controller().destroy()
    }

    /**
     * The banner is visible again: back on screen, refreshing
     */
    fun resume(params: AdData?) {
        controller().resumeBanner(params)
    }

    /**
     * The banner is hidden: it stops refreshing
     */
    fun pause(params: AdData?) {
        controller().pauseBanner(params)
    }
}
