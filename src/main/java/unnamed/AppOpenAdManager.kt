/*
 * Loads and shows a Google Mobile Ads app-open ad for one configured zone, routing SDK callbacks
 * into the AdmobAdBase hooks. doLoadAd starts an asynchronous load whose result lands in
 * loadCallback, which stores the ad in appOpenAd with a load timestamp and notifies the base.
 * initPlacement later shows the stored ad only when readyFlag is set, an ad is held and isFresh()
 * passes, attaching fullScreenCallback and this as paid-event listener first. appOpenAd,
 * readyFlag, retryPending and lastLoadTime are shared state that the load, show and full-screen
 * callbacks update in turn.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdManager(adconfig: AdConfig, zone: String, callback: BaseAdPlatform): AdmobAdBase(adconfig, zone, callback) {
    /**
     * The one ad held for showing: set on load or through setAppOpenAd, cleared on dismissal, and
     * initPlacement will not show while it is null.
     */
    private var appOpenAd: AppOpenAd? = null

    private val loadCallback: AppOpenAd.AppOpenAdLoadCallback =
        object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId onAdLoaded"
                )
                appOpenAd = ad
                // Stores the load moment in epoch milliseconds from Date().time.
                lastLoadTime = Date().time
                onResponseInfoReceived(ad.responseInfo)
                // Response info goes to the base before onAdmobLoad signals success.
                onAdmobLoad()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                //Ad failed to load
                val adError = AdError2(
                    loadAdError.code, loadAdError.message
                )
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()), "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId onAdFailedToLoad error:$adError"
                )

                onLoadFail(adError.code, adError.error)
            }
        }

    override fun doLoadAd(context: Context?) {
        // The SDK load cannot start without a Context, so a load failure is reported and no load
        // callback will ever fire for this attempt.
        if(context==null){
            Logger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId doLoad error: context is null"
            )
            onLoadFailReport(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            return
        }
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId start load"
        )

        val request = AdRequest.Builder().build()
        // The ad unit id comes from config.zoneId, and the outcome arrives later in loadCallback.
        AppOpenAd.load(context, config.zoneId, request, loadCallback)
    }

    private val fullScreenCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdClicked() {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId onAdClicked"
                )
                trackRevenue()
                listener?.onAdClicked(adInfo)
            }

            override fun onAdDismissedFullScreenContent() {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId onAdDismissedFullScreenContent"
                )
                // Dropping the shown ad means it cannot be shown again; a fresh load is needed
                // first.
                appOpenAd = null
                retryPending.set(false)
                trackClose()
                listener?.onAdClosed(adInfo)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                val showError = AdError2(adError.code, adError.message)
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId onAdFailedToShowFullScreenContent error=$showError"
                )
                // Readiness is cleared after a failed show, so the next initPlacement reports not
                // ready until another load.
                readyFlag.set(false)
                trackEvent(showError.code.toString(), showError.error)
                notifyError(showError.code, showError.error)
            }

            override fun onAdImpression() {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId onAdImpression"
                )
                // On impression the ad counts as used: the base marks the time, lastLoadTime is
                // zeroed, a retry is flagged pending and readiness is cleared.
                markLoadTime()
                lastLoadTime = 0
                retryPending.set(true)
                readyFlag.set(false)
            }

            override fun onAdShowedFullScreenContent() {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId onAdShowedFullScreenContent"
                )
            }
        }

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        // Base setup runs before any of the checks below, even when the show is then refused.
        super.initPlacement(container, context)
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId start showAd context=$context"
        )

        // Showing an app-open ad needs an Activity; any other Context, or null, fails at once with
        // false.
        if(context !is Activity){
            onShowFailed2(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return false
        }
        return  try{
            // All three must hold: the ready flag, a stored ad, and isFresh(); any one missing
            // reports not ready.
            if (!readyFlag.get() || appOpenAd==null || !isFresh()) {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${config.adType} zoneId=$adZoneId ad not ready: ready=${readyFlag.get()} appOoenAd=$appOpenAd isAdAvailable=${isFresh()}"
                )
                onNotReady(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return false
            }
            // Callbacks are attached before show so every event from this showing reaches the
            // handlers above.
            appOpenAd!!.fullScreenContentCallback = fullScreenCallback
            appOpenAd!!.onPaidEventListener = this
            appOpenAd!!.show(context)
            true
        }catch (ex: Exception){
            onShowError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ex)
            false
        }
    }

    /**
     * Replaces the held ad directly without touching readyFlag or lastLoadTime.
     */
    fun setAppOpenAd(appOpenAd: AppOpenAd?){
        this.appOpenAd = appOpenAd
    }
}
