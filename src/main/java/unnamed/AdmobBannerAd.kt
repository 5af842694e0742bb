/*
 * Loads a Google Mobile Ads banner into a single AdView and places that view into a host container
 * on request. doLoadAd creates the AdView once and starts a request, and adViewListener turns the
 * SDK callbacks into base-class calls: first loads, refreshes, clicks and failures. The adLoaded,
 * readyFlag and retryPending flags are shared between these paths. A first load reports
 * onAdmobLoad, and initPlacement attaches the view only while readyFlag is set.
 * onInternalAdDisplayed then marks the banner as shown, so that later refresh loads count as new
 * displays. cleanAd without retry tears all of this down and reports a close.
 */
package unnamed

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean

class AdmobBannerAd(
    config: AdConfig,
    adZoneId: String,
    listener: BaseAdPlatform,
) : AdmobAdBase(
    config,
    adZoneId,
    listener
) {
    /**
     * Holds the view returned by addBannerView once initPlacement has placed the banner.
     */
    var containerView: FrameLayout? = null

    private var adView: AdView? = null

    /**
     * Tells the first successful load of the current AdView apart from later loads of the same
     * view, such as refreshes; only a full cleanAd resets it.
     */
    private val adLoaded = AtomicBoolean(false)

    private val adViewListener = object : AdListener() {
        override fun onAdClicked() {
            Logger.log(
                StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
                "onAdClicked unitId=$unitId adType=${this@AdmobBannerAd.config.adType} zoneId=${this@AdmobBannerAd.adZoneId}"
            )
            // Revenue is tracked on each click before the click reaches the external listener.
            trackRevenue()
            this@AdmobBannerAd.listener?.onAdClicked(adInfo)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            val error = AdError2(adError.code, adError.message)
            Logger.log(
                StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
                "onAdFailedToLoad unitId=$unitId adType=${this@AdmobBannerAd.config.adType} zoneId=${this@AdmobBannerAd.adZoneId} error:$error"
            )
            handleLoadFailed(error)
        }

        override fun onAdImpression() {
            Logger.log(
                StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
                "onAdImpression unitId=$unitId adType=${this@AdmobBannerAd.config.adType} zoneId=${this@AdmobBannerAd.adZoneId}"
            )
        }

        override fun onAdLoaded() {
            Logger.log(
                StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
                "onAdLoaded this=${this@AdmobBannerAd.hashCode()} adView=${adView?.hashCode()}"
            )
            setLoadTime(System.currentTimeMillis())
            // The paid-event listener is attached again on every load, so refreshed ads also
            // report revenue to this object.
            adView?.setOnPaidEventListener(this@AdmobBannerAd)
            this@AdmobBannerAd.onResponseInfoReceived(adView?.responseInfo)
            // The first onAdLoaded flips false to true and reports a fresh load; a second callback
            // for the same view falls into the else branch.
            if (adLoaded.compareAndSet(false, true)) {
                this@AdmobBannerAd.onAdmobLoad()
            } else {
                // retryPending is set only after the banner was displayed, so a refresh of a
                // visible banner counts as a new display; otherwise the load is only logged.
                if (this@AdmobBannerAd.retryPending.get()) {
                    Logger.log(
                        StringCipher.decrypt(
                            byteArrayOf(-113, 117, 80, 123, 28, -15, 118, -63, -80, 93, 85, 98, 26, -4, 85, -7),
                            byteArrayOf()
                        ),
                        "onAdLoaded banner refresh unitId=${this@AdmobBannerAd.config.adUnitId} ${this@AdmobBannerAd.config.adType}"
                    )
                    this@AdmobBannerAd.onInternalAdDisplayed()
                    return
                }
                Logger.log(
                    StringCipher.decrypt(
                        byteArrayOf(-42, -54, 21, 70, 14, 106, 103, 108, -23, -30, 16, 95, 8, 103, 68, 84),
                        byteArrayOf()
                    ),
                    "onAdLoaded banner not shown unitId=${this@AdmobBannerAd.config.adUnitId} ${this@AdmobBannerAd.config.adType}"
                )
            }
        }
    }

    private fun onSdkLoadFailed(error: AdError2) {
        Logger.log(
            StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
            "onSdkLoadFailed unitId=${config.placementName} zoneId=${config.adUnitId} ${config.adType} error=$error"
        )
        onLoadFail(error.code, error.error)
    }

    /**
     * Clearing retryPending stops later refresh callbacks from being treated as displays once the
     * banner is closed.
     */
    fun onAdmobClose() {
        Logger.log(
            StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
            "onAdmobClose unitId=${config.placementName} zoneId=${config.adUnitId} ${config.adType}"
        )
        retryPending.set(false)
        trackClose()
        listener?.onAdClosed(adInfo)
    }

    override fun doLoadAd(context: Context?) {
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "${config.adType} start load, zoneId:${config.adUnitId}")
        try {
            // The AdView is built only once per instance until cleanAd(false) nulls it, so
            // repeated loads reuse the same view and listener.
            if (adView == null) {
                adView = AdView(context!!).apply {
                    val adSize = AdSize.BANNER
                    val width = context.resources.displayMetrics.widthPixels
                    this.setAdSize(adSize)
                    setAdUnitId(config.zoneId)
                    setAdListener(adViewListener)
                    pause()
                }
            }
            Logger.log(
                StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
                "doLoad this=${hashCode()} adView=${adView?.hashCode() ?: 0}"
            )
            val adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
        } catch (e: Exception) {
            // Any exception is reported as a load failure with code 305 and the exception message,
            // including one thrown when context is null.
            onSdkLoadFailed(
                AdError2(
                    305,
                    e.message ?: StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
                )
            )
        }
    }

    /**
     * With retryRefresh true only the base cleanup runs; with false the view is destroyed, the
     * container emptied, adLoaded reset so the next load counts as first, and a close is reported.
     */
    override fun cleanAd(retryRefresh: Boolean) {
        super.cleanAd(retryRefresh)
        if (!retryRefresh) {
            adLoaded.set(false)
            adView?.destroy()
            adView = null
            container?.container?.removeAllViews()
            onAdmobClose()
        }
    }

    /**
     * Load failures from the SDK callback end in the same onLoadFail path as exceptions caught in
     * onSdkLoadFailed.
     */
    private fun handleLoadFailed(error: AdError2) {
        Logger.log(
            StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
            "onAdmobLoadFailed unitId=${config.placementName} zoneId=${config.adUnitId} ${config.adType} error=$error"
        )
        onLoadFail(error.code, error.error)
    }

    override fun initPlacement(adContainer: AdContainer, activity: Context?): Boolean {
        super.initPlacement(adContainer, activity)
        Logger.log(
            StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=${config.adType} zoneId=${adZoneId} start showAd"
        )
        return try {
            // Placement needs a pending loaded ad, an existing view and a target ViewGroup; if any
            // one is missing, onNotReady is reported and false returned.
            val placementReady = readyFlag.get() && adView != null && adContainer.viewGroup != null
            if (placementReady) {
                containerView = addBannerView(adContainer.viewGroup!!, adView!!)
                onInternalAdDisplayed()
                true
            } else {
                onNotReady(StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
                false
            }
        } catch (e: Exception) {
            onShowError(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), e)
            false
        }
    }

    /**
     * Clearing readyFlag keeps initPlacement from placing the same load twice, and setting
     * retryPending makes the next refresh load count as a display.
     */
    fun onInternalAdDisplayed() {
        Logger.log(
            StringCipher.decrypt(byteArrayOf(), byteArrayOf()),
            "internalAdDisplayed unitId=${config.adUnitId} ${config.adType}"
        )
        readyFlag.set(false)
        retryPending.set(true)
    }
}
