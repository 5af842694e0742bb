/*
 * Loads an AdMob native ad for config.zoneId and binds it into the container's layout. doLoadAd
 * stores the ad that forNativeAd delivers, stamps its load time and calls onAdmobLoad, while
 * nativeAdListener reports clicks, load failures and impressions. initPlacement inflates
 * adContainer.layoutId inside a NativeAdView, fills the title, call-to-action and icon views, and
 * adds the result to the container's view group. cleanAd with keep set to false destroys the ad,
 * detaches its view and reports the close.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.gz.ad.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/** AdMob's native format: its texts and icon filled into the container's native layout, closed when it is taken down. */
class AdmobNativeAd(config: AdConfig, placementId: String, listener: BaseAdPlatform) : AdmobAdBase(config, placementId, listener) {

    /**
     * Set by a successful load, then destroyed and cleared by cleanAd(false).
     */
    var nativeAd: NativeAd? = null

    /**
     * The frame that addBannerView returns; cleanAd removes it from its parent again.
     */
    var containerView: FrameLayout? = null

    private val nativeAdListener = object : AdListener() {
        override fun onAdClicked() {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onAdClicked unitId=$unitId adType=${this@AdmobNativeAd.config.adType} zoneId=$adZoneId")
            // Revenue is tracked before the click goes on to the listener.
            trackRevenue()
            getListener()?.onAdClicked(adInfo)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onAdFailedToLoad unitId=$unitId zoneId=$adZoneId error:${adError.code} ${adError.message}")
            onLoadFail(adError.code, adError.message)
        }

        override fun onAdImpression() {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onAdImpression unitId=$unitId adType=${this@AdmobNativeAd.config.adType} zoneId=$adZoneId")
            markLoadTime()
            // Set on impression and cleared again by cleanAd(false).
            retryPending.set(true)
        }
    }

    override fun doLoadAd(context: Context?) {
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "${config.adType} start load, zoneId:${config.zoneId}")
        try {
            // A null context throws at `context!!`. The NullPointerException is caught below and
            // reported as load failure 305.
            AdLoader.Builder(context!!, config.zoneId)
                .forNativeAd { ad ->
                    nativeAd = ad
                    setLoadTime(System.currentTimeMillis())
                    onResponseInfoReceived(ad.responseInfo)
                    onAdmobLoad()
                }
                .withAdListener(nativeAdListener)
                .build()
                .loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            onLoadFail(305, e.message ?: StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
        }
    }

    override fun initPlacement(adContainer: AdContainer, activity: Context?): Boolean {
        super.initPlacement(adContainer, activity)
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=$unitId adType=${config.adType} zoneId=$adZoneId start showAd layoutId=${adContainer.layoutId}")
        val ad = nativeAd
        val group = adContainer.viewGroup
        // All three are needed: a set readyFlag, a loaded ad and a view group to attach the ad to.
        // Without any one of them the call reports onNotReady and returns false.
        if (!readyFlag.get() || ad == null || group == null) {
            onNotReady(StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
            return false
        }
        return try {
            // The flag is cleared before binding, so a binding that throws still leaves the ad not
            // ready for a second call.
            readyFlag.set(false)
            val adView = NativeAdView(group.context)
            // The layout must contain title, mvCta and imageView views. If one is missing, the
            // `!!` throws and the call ends in onShowError.
            val view = LayoutInflater.from(group.context).inflate(adContainer.layoutId, adView, false)
            adView.addView(view)
            adView.setHeadlineView(view.findViewById<TextView>(R.id.title)!!.apply { text = ad.headline })
            adView.setCallToActionView(view.findViewById<Button>(R.id.mvCta)!!.apply { text = ad.callToAction })
            adView.setIconView(view.findViewById<ImageView>(R.id.imageView)!!.apply { setImageDrawable(ad.icon?.drawable) })
            ad.setOnPaidEventListener(this)
            adView.setNativeAd(ad)
            containerView = addBannerView(group, adView)
            true
        } catch (e: Exception) {
            onShowError(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), e)
            false
        }
    }

    override fun cleanAd(keep: Boolean) {
        super.cleanAd(keep)
        // keep = true runs only the base cleanup. keep = false also ends the ad's life and tells
        // the listener it closed.
        if (!keep) {
            nativeAd?.destroy()
            nativeAd = null
            (containerView?.parent as? ViewGroup)?.removeView(containerView)
            containerView = null
            retryPending.set(false)
            trackClose()
            getListener()?.onAdClosed(adInfo)
        }
    }
}
