package unnamed

import android.content.Context

/**
 * The game-facing ad of one unit: loads, shows and reports it through the unit's [AdUnitClient].
 * @param ctx the activity the ad is shown over
 * @param unitId id of the ad unit
 * @param adType the unit's ad type
 */
open class BaseAdView(private val ctx: Context, unitId: String, adType: String) {
    private val client = AdUnitClient(unitId, adType)

    fun controller(): AdUnitClient = client

    fun context(): Context = ctx

    fun load() {
        client.loadAd2(ctx)
    }

    fun isReady(debug: Boolean): Boolean = client.isAdReady(debug)

    /** Shows the ad if it is ready. */
    fun show(data: AdData): Boolean = client.showAd(ctx, data)

    /** Shows the ad, loading it first when it is not ready. */
    fun showWithData(data: AdData) {
        client.loadToShow(ctx, data)
    }

    fun setReporter(listener: AdEventListener) {
        client.addAdListener(listener)
    }

    /** The game's page that shows the ad appeared. */
    fun showAd(data: AdData) {
        client.trackClientLoadEvent(data)
    }

    /** The game's page that shows the ad is shown. */
    fun notifyPageShown(data: AdData) {
        client.trackClientShowEvent(data)
    }
}

class InterstitialAd2(ctx: Context, unitId: String) : BaseAdView(ctx, unitId, fc2.LRU(byteArrayOf(), byteArrayOf()))

class RewardAd(ctx: Context, unitId: String) : BaseAdView(ctx, unitId, fc2.LRU(byteArrayOf(), byteArrayOf()))

class FeedAd(ctx: Context, unitId: String) : BaseAdView(ctx, unitId, fc2.LRU(byteArrayOf(), byteArrayOf()))
