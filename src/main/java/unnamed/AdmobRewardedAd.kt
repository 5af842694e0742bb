/*
 * Loads and shows an AdMob rewarded ad for one placement, passing its lifecycle to the base class
 * and the listener. doLoadAd needs an Activity and calls RewardedAd.load, whose result arrives in
 * loadCallback. On success the ad is stored and onAdmobLoad runs; on failure onLoadFail runs.
 * initPlacement shows the ad only when rewardedAd is non-null and readyFlag is set, and it
 * attaches fullScreenCallback and rewardListener first. Those callbacks then drive the reward,
 * close, click and impression reporting, and they update readyFlag, retryPending and the ad
 * reference.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Admob 激励广告适配器.
 */
class AdmobRewardedAd(
    adConfig: AdConfig,
    placementId: String,
    listener: BaseAdPlatform
) : AdmobAdBase(adConfig, placementId, listener) {

    /**
     * Set in onAdLoaded and cleared on dismissal and destroy; it has to be non-null, with
     * readyFlag set, before a show can happen.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * A context that is not an Activity is reported with code 3078 and the SDK is never called,
     * because load here is given an Activity.
     */
    override fun doLoadAd(context: Context?) {
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), config.adType.toString() + " start load, zoneId:" + config.zoneId)
        if (context is Activity) {
            loadAd(context)
        } else {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), config.adType.toString() + " doLoad param context cannot be converted to activity")
            reportSdkLoadFailure(AdError2(3078, StringCipher.decrypt(byteArrayOf(), byteArrayOf())))
        }
    }

    /**
     * Only exceptions thrown while the request is built or load is called land here, as code 305
     * with the exception message; the asynchronous outcome comes through loadCallback.
     */
    private fun loadAd(activity: Activity) {
        try {
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(activity, config.zoneId, adRequest, loadCallback)
        } catch (e: Exception) {
            reportSdkLoadFailure(AdError2(305, e.message ?: StringCipher.decrypt(byteArrayOf(), byteArrayOf())))
        }
    }

    /**
     * Both checks are needed because the two can differ: a show or a show failure clears readyFlag
     * but keeps the ad reference, while dismissal drops the reference.
     */
    override fun isReady(): Boolean {
        return readyFlag.get() && rewardedAd != null
    }

    /**
     * Returns true only once show has been requested. super.initPlacement runs first in every
     * case, and each false return is reported, through onShowFailed2 or onNotReady.
     */
    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        super.initPlacement(container, context)
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " start showAd")
        
        if (context !is Activity) {
            onShowFailed2(StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
            return false
        }
        
        if (rewardedAd == null || !readyFlag.get()) {
            onNotReady(StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
            return false
        }

        // Cleared before show, so a repeated call while the ad is on screen fails the readiness
        // check and does not show the same ad again.
        readyFlag.set(false)
        // Attached just before show, so that the dismissal, impression and click events of this
        // display reach this adapter.
        rewardedAd!!.fullScreenContentCallback = fullScreenCallback
        rewardedAd!!.setOnPaidEventListener(this)
        rewardedAd!!.show(context, rewardListener)
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), StringCipher.decrypt(byteArrayOf(), byteArrayOf()))
        return true
    }

    override fun destroy() {
        super.destroy()
        // Runs after the base cleanup; from here on, isReady returns false.
        rewardedAd = null
    }

    /**
     * The ad and its load time are stored before onAdmobLoad runs, so isReady already sees a
     * non-null ad when the base reacts. Failures keep the SDK's code and message inside an
     * AdError2.
     */
    private val loadCallback = object : RewardedAdLoadCallback() {
        override fun onAdLoaded(ad: RewardedAd) {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " onAdLoaded")
            rewardedAd = ad
            setLoadTime(System.currentTimeMillis())
            onResponseInfoReceived(ad.responseInfo)
            onAdmobLoad()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            val error = AdError2(adError.code, adError.message)
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " onAdFailedToLoad error:" + error)
            reportAdmobLoadFailure(error)
        }
    }

    /**
     * Each time a reward is reported, this calls onRewarded, then trackReward, then
     * onVideoComplete, in that order.
     */
    private val rewardListener = OnUserEarnedRewardListener { item ->
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " onUserEarnedReward amount=" + item.amount + " type=" + item.type)
        getListener()?.onRewarded(adInfo)
        trackReward()
        getListener()?.onVideoComplete(adInfo)
    }

    private val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " onAdDismissedFullScreenContent")
            // Dismissal ends this ad's use: the reference is dropped and retryPending is reset
            // before the close is tracked and the listener is told.
            rewardedAd = null
            retryPending.set(false)
            trackClose()
            getListener()?.onAdClosed(adInfo)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            val error = AdError2(adError.code, adError.message)
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " onAdFailedToShowFullScreenContent error=" + error)
            // The ad reference is kept but readyFlag is cleared, so isReady stays false until a
            // new load completes.
            readyFlag.set(false)
            trackEvent(error.code.toString(), error.error)
            notifyError(error.code, error.error)
        }

        override fun onAdShowedFullScreenContent() {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " onAdShowedFullScreenContent")
        }

        override fun onAdImpression() {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " onAdImpression")
            // The impression records the load time through markLoadTime, then zeroes the stored
            // time and sets retryPending, which dismissal later resets.
            markLoadTime()
            setLoadTime(0L)
            retryPending.set(true)
        }

        override fun onAdClicked() {
            Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "unitId=" + zoneId + " adType=" + config.adType + " zoneId=" + adZoneId + " onAdClicked")
            trackRevenue()
            getListener()?.onAdClicked(adInfo)
        }
    }

    /**
     * Both failure reporters end in onLoadFail with the same code and message; only the log prefix
     * differs.
     */
    private fun reportSdkLoadFailure(error: AdError2) {
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onSdkLoadFailed unitId=" + config.unitId + " zoneId=" + config.zoneId + " " + config.adType + " error=" + error)
        onLoadFail(error.code, error.error)
    }

    private fun reportAdmobLoadFailure(error: AdError2) {
        Logger.log(StringCipher.decrypt(byteArrayOf(), byteArrayOf()), "onAdmobLoadFailed unitId=" + config.unitId + " zoneId=" + config.zoneId + " " + config.adType + " error=" + error)
        onLoadFail(error.code, error.error)
    }
}
