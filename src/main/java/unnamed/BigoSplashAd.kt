/*
 * Shows a Bigo splash ad full screen on top of an activity, built on the shared BaseAdLoader load
 * and show bookkeeping. doLoadAd starts the SDK load with this object as the load listener, and
 * onAdLoaded passes the ad to setSplashAd, which registers this object for interaction callbacks
 * and reports load success. initPlacement later checks readiness, reports a bid win if there is
 * one, and attaches a full-screen container to the window decor view for the SDK to draw into.
 * Close, skip and, when allowed, finish callbacks all go through destroySplash, which the
 * mIsDestroyed flag lets run once per shown ad.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicBoolean
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

class BigoSplashAd(config: AdConfig, pageId: String, listener: BaseAdPlatform) :
    BaseAdLoader<SplashAd>(config, pageId, listener), SplashAdInteractionListener {

    /**
     * Full-screen layout created by each initPlacement call and removed from its parent again by
     * destroySplash.
     */
    @JvmField
    var mContainer: ViewGroup? = null

    /**
     * Set by the first destroySplash call and cleared again by initPlacement, so teardown runs at
     * most once for each show.
     */
    @JvmField
    val mIsDestroyed: AtomicBoolean = AtomicBoolean(false)

    override fun doLoadAd(context: Context?) {
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "unitId=${zoneId} adType=${config.adType} zoneId=${adZoneId} start load"
        )
        val request = SplashAdRequest.Builder()
            .withSlotId(config.zoneId)
            .withAppName(ConfigLoader.getName(ApplicationHolder.getApplication()))
            .withActivatedTime(AppClock.currentTime())
            .build()
        // Marks a load in flight; the SDK reports back through onAdLoaded on success or onError on
        // failure.
        loadingFlag.set(true)
        SplashAdLoader.Builder().withAdLoadListener(this).build().loadAd(request)
    }

    fun destroySplash() {
        // Close, skip and finish can each arrive for the same ad; the compare-and-set lets only
        // the first of them detach the view, destroy the ad and call onClose.
        if (mIsDestroyed.compareAndSet(false, true)) {
            if (mContainer?.parent != null) {
                (mContainer?.parent as ViewGroup).removeView(mContainer)
            }
            (ad as SplashAd?)?.destroy()
            onClose()
        }
    }

    fun setSplashAd(ad: SplashAd) {
        // Registers this loader for click, impression, close, skip and error callbacks before the
        // ad is stored and load success is reported.
        ad.setAdInteractionListener(this)
        this.ad = ad
        onLoadSuccess()
    }

    override fun onAdClicked() {
        onClicked()
    }

    override fun onAdClosed() {
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "onAdClosed unitId=${config.unitId} ${config.adType}"
        )
        destroySplash()
    }

    /**
     * Errors raised while the ad is showing count as show failures, while onError reports load
     * failures.
     */
    override fun onAdError(error: AdError) {
        onShowFailed(error)
    }

    override fun onAdFinished() {
        // A missing presentation counts as not skippable, so the splash then stays up until it is
        // closed or skipped.
        val canSkip = config.presentation?.canSkip ?: false
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "onBigoAdFinished unitId=${config.unitId} ${config.adType} canSkipBigoSplash=$canSkip"
        )
        if (canSkip) {
            destroySplash()
        }
    }

    override fun onAdImpression() {
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "onBigoAdImpression unitId=${config.unitId} ${config.adType}"
        )
        recordLoadTime()
        // Clearing readyFlag makes any later initPlacement call report not ready for this already
        // shown ad.
        retryPending.set(true)
        readyFlag.set(false)
        listener?.onShowSuccess(adInfo, buildExtraParams())
        reportIncome(StringCipher.decode(byteArrayOf(), byteArrayOf()))
    }

    override fun onAdLoaded(ad: SplashAd) {
        setSplashAd(ad as SplashAd)
    }

    override fun onAdOpened() {
    }

    override fun onAdSkipped() {
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "onAdSkipped unitId=${config.unitId} ${config.adType}"
        )
        destroySplash()
    }

    override fun onError(error: AdError) {
        onLoadFailed(error)
    }

    override fun initPlacement(adContainer: AdContainer, context: Context?): Boolean {
        super.initPlacement(adContainer, context)
        // Re-arms destroySplash for this new show after an earlier ad was torn down.
        mIsDestroyed.set(false)
        Logger.log(
            StringCipher.decode(byteArrayOf(), byteArrayOf()),
            "unitId=${zoneId} adType=${config.adType} zoneId=${adZoneId} start showAd"
        )
        try {
            // A splash needs a live activity window; a null context, a non-activity context or a
            // finishing activity fails the show.
            if (context == null || context !is Activity || context.isFinishing) {
                onShowFailed2(StringCipher.decode(byteArrayOf(), byteArrayOf()))
                return false
            }
            // A missing ad counts as expired
            if (!readyFlag.get() || (getAd() as SplashAd?)?.isExpired != false) {
                onNotReady(StringCipher.decode(byteArrayOf(), byteArrayOf()))
                return false
            }
            // For bidding ads the win is reported with this container's price and floor price
            // before anything is shown.
            if ((getAd() as SplashAd?)?.bid != null) {
                (getAd() as SplashAd?)?.bid?.notifyWin(adContainer.price, adContainer.floorPrice)
                Logger.log(
                    StringCipher.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=${zoneId} adType=${config.adType} zoneId=${adZoneId} bid feedback-${adContainer.bidToken}"
                )
            }
            // Matching the parent's size lets the splash cover the whole activity once it is added
            // to the decor view.
            mContainer = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            context.window.decorView.let {
                (it as ViewGroup).addView(mContainer)
            }
            // Only an explicit non-transparent setting gets a hardware layer; a transparent ad or
            // a null presentation takes the software layer.
            if (config.presentation?.isTransparent == false) {
                Logger.log(
                    StringCipher.decode(byteArrayOf(), byteArrayOf()),
                    "${config.adType} call showAd [Hardware Acceleration On], Ad Not Transparent mContainer=$mContainer"
                )
                mContainer?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                Logger.log(
                    StringCipher.decode(byteArrayOf(), byteArrayOf()),
                    "${config.adType} call showAd [Hardware Acceleration Off], Ad Transparent mContainer=$mContainer"
                )
                mContainer?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            (getAd() as SplashAd?)?.showInAdContainer(mContainer!!)
            return true
        } catch (e: Exception) {
            onShowError(StringCipher.decode(byteArrayOf(), byteArrayOf()), e)
            return false
        }
    }
}
