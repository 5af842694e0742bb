package unnamed

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.android.gz.ad.R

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
        client.loadAd(ctx)
    }

    fun isReady(debug: Boolean): Boolean = client.isAdReady(debug)

    /** Shows the ad if it is ready. */
    open fun show(data: AdData): Boolean = client.showAd(ctx, data)

    /** Shows the ad, loading it first when it is not ready. */
    open fun showWithData(data: AdData) {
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

/** The game's native ad: shown from the native layout in a frame of its own at the foot of the activity's window. */
class FeedAd(ctx: Context, unitId: String) : BaseAdView(ctx, unitId, fc2.LRU(byteArrayOf(), byteArrayOf())) {
    override fun show(data: AdData): Boolean {
        place()
        return super.show(data)
    }

    override fun showWithData(data: AdData) {
        place()
        super.showWithData(data)
    }

    /** Gives the ad its layout and its view group, added once over the activity's window like the banners' container. */
    private fun place() {
        val container = controller().getAdContainer()
        container.layoutId = R.layout.native_ad
        if (container.container != null) return
        val decor = (context() as? Activity)?.window?.decorView as? ViewGroup ?: return
        val frame = FrameLayout(context())
        decor.addView(frame, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        container.container = frame
    }
}
