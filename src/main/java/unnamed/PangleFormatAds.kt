/*
 * Four Pangle ad classes (banner, interstitial, rewarded and native) built on BaseBiddingAd share
 * one flow. doLoadAd requests the ad by the config's zoneId with the class itself as the load
 * listener. onAdLoaded stores the ad, also as clientBidding, and reports onLoadSuccess. Showing
 * goes through initPlacement: if the ad is not ready it reports that and returns false; otherwise
 * it calls win with the container's price and displays the ad. The SDK's show, click and dismiss
 * callbacks map to onShowSuccess, handleAdClicked and handleAdDismissed. Banner and native put a
 * view into the container's group and take it out in cleanAd.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.android.gz.ad.R
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest

// Pangle's formats besides app-open: banner, interstitial, rewarded and native ad (the native ad is the fallback of
// PangleInitializer's `when`).

/** Pangle's banner: shown in the container's view group, closed when it is taken down. */
class PangleBannerAd(config: AdConfig, adZoneId: String, listener: BaseAdPlatform) :
    BaseBiddingAd(config, adZoneId, listener), PAGBannerAdLoadListener, PAGBannerAdInteractionListener {

    /**
     * Set only in onAdLoaded and cleared in cleanAd. initPlacement treats null as not ready.
     */
    @JvmField
    var bannerAd: PAGBannerAd? = null

    /**
     * The view returned by addBannerView, kept so that cleanAd can remove it from its parent.
     */
    var containerView: FrameLayout? = null

    override fun doLoadAd(context: Context?) {
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start load")
        // Always asks for the fixed 320 x 50 banner size, whatever the container.
        PAGBannerAd.loadAd(config.zoneId, PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50), this)
    }

    override fun onAdLoaded(ad: PAGBannerAd) {
        // The interaction listener is attached to the loaded ad, so its show, click and dismiss
        // callbacks reach this object.
        ad.setAdInteractionListener(this)
        bannerAd = ad
        clientBidding = ad
        onLoadSuccess(ad)
    }

    /**
     * A null message from the SDK is passed on as an empty string.
     */
    override fun onError(code: Int, message: String?) = onLoadFailed(code, message.orEmpty())

    override fun onAdShowed() = onShowSuccess()

    override fun onAdClicked() = handleAdClicked()

    override fun onAdDismissed() = handleAdDismissed()

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        // The base class's initPlacement runs first, even when this method then returns false.
        super.initPlacement(container, context)
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start showAd")
        val ad = bannerAd
        val group = container.viewGroup
        // Showing needs three things: the ready flag set, a loaded ad and a container view group.
        // If any is missing, onNotReady is reported and nothing is shown.
        if (!readyFlag.get() || ad == null || group == null) {
            onNotReady(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return false
        }
        // win and adding the view share one try. An exception from either is reported through
        // onShowError, and the method returns false.
        return try {
            ad.win(container.price)
            containerView = addBannerView(group, ad.bannerView)
            true
        } catch (e: Exception) {
            onShowError(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), e)
            false
        }
    }

    /**
     * With keep true the banner stays in place. With keep false the SDK ad is destroyed, the view
     * is detached and a dismissal is reported.
     */
    override fun cleanAd(keep: Boolean) {
        super.cleanAd(keep)
        if (!keep) {
            bannerAd?.destroy()
            bannerAd = null
            (containerView?.parent as? ViewGroup)?.removeView(containerView)
            containerView = null
            // Taking the view down here counts as a dismissal and is reported as one.
            handleAdDismissed()
        }
    }
}

/** Pangle's interstitial: opened over the activity. */
class PangleInterstitialAd(config: AdConfig, adZoneId: String, listener: BaseAdPlatform) :
    BaseBiddingAd(config, adZoneId, listener), PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {

    /**
     * Set in onAdLoaded; initPlacement refuses to show while it is null.
     */
    @JvmField
    var interstitialAd: PAGInterstitialAd? = null

    override fun doLoadAd(context: Context?) {
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start load")
        PAGInterstitialAd.loadAd(config.zoneId, PAGInterstitialRequest(), this)
    }

    override fun onAdLoaded(ad: PAGInterstitialAd) {
        ad.setAdInteractionListener(this)
        interstitialAd = ad
        clientBidding = ad
        onLoadSuccess(ad)
    }

    override fun onError(code: Int, message: String?) = onLoadFailed(code, message.orEmpty())

    override fun onAdShowed() = onShowSuccess()

    override fun onAdClicked() = handleAdClicked()

    override fun onAdDismissed() = handleAdDismissed()

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start showAd")
        // An interstitial must open over a live Activity. Any other Context, a null one, or a
        // finishing Activity fails through onShowFailed2 before readiness is checked.
        if (context !is Activity || context.isFinishing) {
            onShowFailed2(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return false
        }
        val ad = interstitialAd
        if (!readyFlag.get() || ad == null) {
            onNotReady(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return false
        }
        // The flag is cleared before showing, so a second initPlacement call cannot show the same
        // ad again until the flag is set once more.
        readyFlag.set(false)
        // The winning price goes to the SDK just before show.
        ad.win(container.price)
        ad.show(context)
        return true
    }
}

/** Pangle's rewarded ad: opened over the activity, it grants its reward before it closes. */
class PangleRewardedAd(config: AdConfig, adZoneId: String, listener: BaseAdPlatform) :
    BaseBiddingAd(config, adZoneId, listener), PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener {

    @JvmField
    var rewardedAd: PAGRewardedAd? = null

    override fun doLoadAd(context: Context?) {
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start load")
        PAGRewardedAd.loadAd(config.zoneId, PAGRewardedRequest(), this)
    }

    override fun onAdLoaded(ad: PAGRewardedAd) {
        ad.setAdInteractionListener(this)
        rewardedAd = ad
        clientBidding = ad
        onLoadSuccess(ad)
    }

    override fun onError(code: Int, message: String?) = onLoadFailed(code, message.orEmpty())

    override fun onAdShowed() = onShowSuccess()

    override fun onAdClicked() = handleAdClicked()

    override fun onAdDismissed() = handleAdDismissed()

    /**
     * In order, the reward is reported as onRewarded, tracked by trackReward, and then reported as
     * onVideoComplete. If getListener returns null, only trackReward runs.
     */
    override fun onUserEarnedReward(item: PAGRewardItem) {
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} zoneId=${adZoneId} onUserEarnedReward amount=${item.rewardAmount} name=${item.rewardName}")
        getListener()?.onRewarded(adInfo)
        trackReward()
        getListener()?.onVideoComplete(adInfo)
    }

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start showAd")
        // Same rule as the interstitial: a live, non-finishing Activity is required before the
        // ready state is even checked.
        if (context !is Activity || context.isFinishing) {
            onShowFailed2(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return false
        }
        val ad = rewardedAd
        if (!readyFlag.get() || ad == null) {
            onNotReady(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return false
        }
        // Cleared before show, so one loaded rewarded ad is shown at most once per time the flag
        // is set.
        readyFlag.set(false)
        ad.win(container.price)
        ad.show(context)
        return true
    }
}

/** Pangle's native ad: its texts filled into the container's native layout, closed when it is taken down. */
class PangleNativeAd(config: AdConfig, adZoneId: String, listener: BaseAdPlatform) :
    BaseBiddingAd(config, adZoneId, listener), PAGNativeAdLoadListener, PAGNativeAdInteractionListener {

    @JvmField
    var nativeAd: PAGNativeAd? = null

    var containerView: FrameLayout? = null

    override fun doLoadAd(context: Context?) {
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start load")
        PAGNativeAd.loadAd(config.zoneId, PAGNativeRequest(), this)
    }

    /**
     * Unlike the other formats, no interaction listener is set at load time. This object is passed
     * to registerViewForInteraction when the ad is shown.
     */
    override fun onAdLoaded(ad: PAGNativeAd) {
        nativeAd = ad
        clientBidding = ad
        onLoadSuccess(ad)
    }

    override fun onError(code: Int, message: String?) = onLoadFailed(code, message.orEmpty())

    override fun onAdShowed() = onShowSuccess()

    override fun onAdClicked() = handleAdClicked()

    override fun onAdDismissed() = handleAdDismissed()

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.log(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=${placementId} adType=${config.adType} zoneId=${adZoneId} start showAd layoutId=${container.layoutId}")
        val ad = nativeAd
        val group = container.viewGroup
        if (!readyFlag.get() || ad == null || group == null) {
            onNotReady(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return false
        }
        return try {
            // The container's layoutId is inflated against the group without attaching it, so its
            // layout params come from the group. The layout must contain R.id.title and
            // R.id.mvCta; otherwise the !! throws, and the catch reports onShowError without
            // calling win.
            val view = LayoutInflater.from(group.context).inflate(container.layoutId, group, false) as ViewGroup
            val data = ad.nativeAdData
            val title = view.findViewById<TextView>(R.id.title)!!.apply { text = data.title }
            val cta = view.findViewById<Button>(R.id.mvCta)!!.apply { text = data.buttonText }
            ad.win(container.price)
            // The title and the call-to-action button are registered as the clickable views and
            // the whole inflated view as the creative view. This object receives the interaction
            // callbacks.
            ad.registerViewForInteraction(view, listOf<View>(title, cta), listOf<View>(view), null, this)
            containerView = addBannerView(group, view)
            true
        } catch (e: Exception) {
            onShowError(AdStringDecoder.decode(byteArrayOf(), byteArrayOf()), e)
            false
        }
    }

    /**
     * With keep false, the native ad reference is dropped, its view is removed from the parent and
     * a dismissal is reported. With keep true, only the base cleanup runs.
     */
    override fun cleanAd(keep: Boolean) {
        super.cleanAd(keep)
        if (!keep) {
            nativeAd = null
            (containerView?.parent as? ViewGroup)?.removeView(containerView)
            containerView = null
            handleAdDismissed()
        }
    }
}
