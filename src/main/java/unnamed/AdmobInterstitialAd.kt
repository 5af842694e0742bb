/*
 * Loads and shows an AdMob interstitial for one zone. doLoadAd needs an Activity and starts
 * InterstitialAd.load with config.zoneId; the load callback then either keeps the ad or turns the
 * failure into onLoadFail. initPlacement shows the ad only when it has an Activity, a loaded ad
 * and a set readyFlag, and it attaches showCallback and the paid-event listener first. After that
 * the show callbacks drive the state: an impression sets showingFlag, a dismissal drops the ad and
 * clears showingFlag, and a failed show clears readyFlag before passing the failure on.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

public class AdmobInterstitialAd(config: AdConfig, placementId: String, adListener: BaseAdPlatform) : AdmobAdBase(config, placementId, adListener) {

    /**
     * Held from a successful load until dismissal or destroy. Both isReady and initPlacement
     * require it to be non-null.
     */
    private var interstitialAd: InterstitialAd? = null

    private val loadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"unitId=" + unitId + " adType=" + config.adType + " zoneId=" + adZoneId + " " + "onAdLoaded")
            interstitialAd = ad
            // Stamps when the ad arrived. onAdImpression resets it to 0 once the ad has been seen.
            lastLoadTime = System.currentTimeMillis()
            onResponseInfoReceived(interstitialAd!!.responseInfo)
            onAdmobLoad()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // AdMob's code and message pass unchanged into AdError2 and from there into
            // onLoadFail.
            val kp = AdError2(adError.code, adError.message)
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"unitId=" + unitId + " adType=" + config.adType + " zoneId=" + adZoneId + " " + "onAdFailedToLoad error:" + kp)
            handleAdmobLoadFailed(kp)
        }
    }

    private fun handleAdmobLoadFailed(kp: AdError2) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"onAdmobLoadFailed " +
                "unitId=" + config.unitId +
                " zoneId=" + config.zoneId +
                " " + config.adType +
                " error=" + kp
        )
        onLoadFail(kp.code, kp.error)
    }

    /**
     * Takes the same path as handleAdmobLoadFailed, but for failures raised before AdMob answers:
     * a context that is not an Activity, or an exception thrown by the load call.
     */
    private fun handleSdkLoadFailed(kp: AdError2) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"onSdkLoadFailed " +
                "unitId=" + config.unitId +
                " zoneId=" + config.zoneId +
                " " + config.adType +
                " error=" + kp
        )
        onLoadFail(kp.code, kp.error)
    }

    fun doLoad(activity: Activity) {
        try {
            val adRequest: AdRequest = AdRequest.Builder().build()
            InterstitialAd.load(activity, config.zoneId, adRequest, loadCallback)
        } catch (e: Exception) {
            // An exception from the load call is reported as code 305. When the exception has no
            // message, a decoded fallback text is used instead.
            handleSdkLoadFailed(AdError2(305, e.message ?: fc2.LRU(byteArrayOf(), byteArrayOf())))
        }
    }

    override fun destroy() {
        super.destroy()
        interstitialAd = null
    }

    public override fun doLoadAd(context: Context?) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),config.adType + " start load, zoneId:" + config.zoneId)
        if (context is Activity) {
            doLoad(context)
        } else {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),config.adType + " doLoad param context cannot be converted to activity")
            // Any context that is not an Activity, null included, fails the load at once with code
            // 3078.
            handleSdkLoadFailed(AdError2(3078, fc2.LRU(byteArrayOf(), byteArrayOf())))
        }
    }

    /**
     * Both conditions must hold. Dismissal and destroy set the ad to null whatever the flag says.
     */
    public override fun isReady(): Boolean {
        return readyFlag.get() && interstitialAd != null
    }

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"unitId=" + unitId + " adType=" + config.adType + " zoneId=" + adZoneId + " " + "start showAd")
        // A context that is not an Activity fails the show before the ad or the flag is checked,
        // so readyFlag is left as it was.
        if (context !is Activity) {
            onShowFailed2(fc2.LRU(byteArrayOf(), byteArrayOf()))
            return false
        }
        if (interstitialAd == null || !readyFlag.get()) {
            onNotReady(fc2.LRU(byteArrayOf(), byteArrayOf()))
            return false
        }
        // The flag is cleared before show, so a second call while this ad is up takes the
        // not-ready branch instead of showing it twice.
        readyFlag.set(false)
        // The callbacks are attached just before show, so the impression, click, dismissal and
        // paid events of this showing all reach this object.
        interstitialAd!!.fullScreenContentCallback = showCallback
        interstitialAd!!.onPaidEventListener = this
        interstitialAd!!.show(context)
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),fc2.LRU(byteArrayOf(), byteArrayOf()))
        return true
    }

    private val showCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"unitId=" + unitId + " adType=" + config.adType + " zoneId=" + adZoneId + " " + "onAdClicked")
            // Revenue is tracked before the click is passed on to the listener.
            trackRevenue()
            listener?.onAdClicked(adInfo)
        }

        override fun onAdDismissedFullScreenContent() {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"unitId=" + unitId + " adType=" + config.adType + " zoneId=" + adZoneId + " " + "onAdDismissedFullScreenContent")
            // Clearing the ad makes isReady false until a new load succeeds.
            interstitialAd = null
            showingFlag.set(false)
            trackClose()
            listener?.onAdClosed(adInfo)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            val kp = AdError2(error.code, error.message)
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"unitId=" + unitId + " adType=" + config.adType + " zoneId=" + adZoneId + " " + "onAdFailedToShowFullScreenContent error=" + kp)
            readyFlag.set(false)
            // The code is passed to trackEvent as text; for example, code 1 becomes "1".
            trackEvent(kp.code.toString(), kp.error)
            notifyShowFailed(kp.code, kp.error)
        }

        override fun onAdImpression() {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"unitId=" + unitId + " adType=" + config.adType + " zoneId=" + adZoneId + " " + "onAdImpression")
            markLoadTime()
            // Setting 0 marks that the loaded ad has now been consumed by an impression.
            lastLoadTime = 0L
            showingFlag.set(true)
        }

        override fun onAdShowedFullScreenContent() {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()),"unitId=" + unitId + " adType=" + config.adType + " zoneId=" + adZoneId + " " + "onAdShowedFullScreenContent")
        }
    }

}
