/*
 * Wraps an AppLovin MAX banner view for the ad framework. doLoadAd creates the view, registers
 * this object as its load and revenue listener, and starts the load through loadAmazonAd.
 * onAdLoaded treats the first load as the real load and stops auto-refresh, and initPlacement sets
 * the placement and attaches the view to the host container. adLoaded tells the first load apart
 * from later ones. retryPending, which onAdShown sets, decides whether a later load counts as a
 * new impression. showBanner and hideBanner start and stop auto-refresh, and cleanAd without
 * refresh destroys the view so the next doLoadAd builds a new one.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import java.util.concurrent.atomic.AtomicBoolean

class MaxBannerAd(
    config: AdConfig,
    unitId: String,
    listener: BaseAdPlatform
) : AbstractAmazonMaxAd(config, unitId, listener),
    MaxAdViewAdListener,
    MaxAdRevenueListener {
    /**
     * Created in doLoadAd and reused across loads; only cleanAd(false) sets it back to null.
     * initPlacement refuses to show while it is null.
     */
    @JvmField
    var adView: MaxAdView? = null
    /**
     * Only the first onAdLoaded can flip this from false to true through compareAndSet, so
     * handleAdLoaded runs once per view lifetime. cleanAd(false) resets it.
     */
    @JvmField
    val adLoaded = AtomicBoolean(false)
    /**
     * Frame returned by addBannerView when initPlacement attaches the banner.
     */
    @JvmField
    var adContainer: FrameLayout? = null

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=${zoneId} adType=${config.adType} zoneId=$adZoneId start showAd",
        )
        try {
            // Showing needs the ready flag, a view from doLoadAd and a host ViewGroup. If any is
            // missing, it reports not-ready and returns false without touching the view.
            if (!readyFlag.get() || adView == null || container.viewGroup == null) {
                onNotReady(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return false
            }

            // A null context throws here and is reported through onShowError by the catch below,
            // and the method then returns false.
            val placement = buildBidKey(placementId, context!!)
            adView?.setPlacement(placement);
            Logger.logForSdk(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "call adType=${config.adType} showAd($placement)"
            )
            adContainer = addBannerView(container.viewGroup!!, adView!!)
            // When currency equals the decoded value, the impression is not reported here;
            // onAdDisplayed reports it for that case. Otherwise onAdShown reports it right away.
            if (currency == StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
                Logger.logForSdk(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                return true
            } else {
                onAdShown()
            }
            return true
        } catch (e: Exception) {
            onShowError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), e)
        }
        return false
    }

    override fun doLoadAd(context: Context?) {
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "${config.adType} start load, zoneId:${config.unitId}"
        )
        try {
            loadingFlag.set(true)
            // A view that survived a refresh clean is reused; a new one is built only after
            // cleanAd(false) or on the first load.
            if (adView == null) {
                adView = MaxAdView(config.unitId, context)
            }
            Logger.logForSdk(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "doLoad this=${hashCode()} adView=${adView?.hashCode() ?: 0}"
            )
            // Listeners are set again on every load, including loads on a reused view.
            adView!!.setListener(this)
            adView!!.setRevenueListener(this)
            SmartWtfManager.setSmartWtfMode(
                context!!,
                adView!!,
                adZoneId,
                config.presentation?.usesSmartWtf() ?: false
            )
            // The MAX loadAd call is passed to loadAmazonAd as a lambda instead of being made
            // directly.
            loadAmazonAd(adView!!) {
                adView!!.loadAd()
            }
        } catch (e: Exception) {
            // Any exception while building or wiring the view becomes a load failure with code
            // 305, using the exception's message when it has one.
            handleSdkLoadFailure(
                AdError2(305, e.message ?: StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            )
        }
    }

    override fun retryLoad(context: Context?) {
        super.retryLoad(context)
        // Reloads only the existing view; if no view exists yet, this step loads nothing.
        adView?.loadAd()
    }

    override fun onAdLoaded(ad: MaxAd) {
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "onAdLoaded this=${hashCode()} adView=${adView?.hashCode()}"
        )
        maxAd = ad
        setLoadedAd(ad)
        // The first load stops auto-refresh so the banner does not refresh before it is shown. A
        // later load with retryPending set, which onAdShown raises, counts as a refreshed
        // impression unless currency matches the decoded value.
        if (adLoaded.compareAndSet(false, true)) {
            adView?.stopAutoRefresh()
            handleAdLoaded(ad)
        } else if (retryPending.get()) {
            if (currency == StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
                Logger.logForSdk(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                return
            }
            Logger.logForSdk(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "onAdLoaded banner refresh unitId=${config.unitId} ${config.adType}"
            )
            onAdShown()
        } else {
            Logger.logForSdk(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "onAdLoaded banner not shown unitId=${config.unitId} ${config.adType}",
            )
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        handleLoadFailure(adUnitId, error)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        setLoadedAd(ad)
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "onMaxAdDisplayed unitId=${config.unitId} ${config.adType}"
        )
        // This covers the currency case that initPlacement and onAdLoaded skip: the impression is
        // reported on the SDK's display callback instead.
        if (currency == StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
            onAdShown()
            Logger.logForSdk(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
        }
        reportDisplayed()
    }

    fun onAdShown() {
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "sdk internal AdDisplayed unitId=${config.unitId} ${config.adType}"
        )
        // Clears readiness so initPlacement refuses a second show. Sets retryPending so that later
        // loads reaching onAdLoaded are reported as refreshes.
        readyFlag.set(false)
        retryPending.set(true)
        listener?.onShowSuccess(adInfo, buildExtraParams())
        reportIncome(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        )
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        handleShowFailure(ad, error)
    }

    override fun onAdClicked(ad: MaxAd) {
        handleAdClicked(ad)
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        setLoadedAd(ad)
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "onAdRevenuePaid unitId=${config.unitId} ${config.adType}"
        )
        reportLoad()
    }

    override fun cleanAd(refresh: Boolean) {
        super.cleanAd(refresh)
        // A refresh clean keeps the view and adLoaded. A full clean destroys the MAX view, empties
        // the host container and resets adLoaded, so the next load is treated as the first again.
        if (!refresh) {
            adLoaded.set(false)
            adView?.destroy()
            adView = null
            container?.viewGroup?.removeAllViews()
            handleAdClosed()
        }
    }

    override fun showBanner(view: View?, group: ViewGroup?) {
        super.showBanner(view, group)
        // Auto-refresh runs only while the banner is shown; hideBanner and onBannerShown both stop
        // it.
        adView?.startAutoRefresh()
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId startAutoRefresh ${adView}"
        )
        reportDismiss()
    }

    override fun hideBanner(view: View?, group: ViewGroup?) {
        super.hideBanner(view, group)
        adView?.stopAutoRefresh()
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId stopAutoRefresh ${adView}"
        )
        trackLoad()
    }

    /**
     * Stops refresh the same way hideBanner does, but without calling the superclass.
     */
    override fun onBannerShown(view: View?, group: ViewGroup?) {
        adView?.stopAutoRefresh()
        Logger.logForSdk(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId stopAutoRefresh ${adView}"
        )
        trackLoad()
    }
}
