/*
 * Routes ad commands, keyed by an integer, from a key/value bridge to interstitial, reward, feed
 * or banner ad objects. onBoolean and getBoolean match the command name case-insensitively and
 * forward it to methods that post the real work to the main thread through ThreadUtils.runOnMain.
 * Each lazy getter builds its kind of ad from a unit id that ConfigLoader stores under
 * "<key>_<type>", caches it by key, and returns null when there is no activity or no unit id. The
 * dispatchers try the kinds in a fixed order and act on the first one found. Each banner is drawn
 * inside its own FrameLayout, and all of these sit in one shared full-screen container added to
 * the activity's decor view.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Keeps at most one ad object of each kind per integer key. Most public entry points only log and
 * post a runnable, so ad objects and views are created and touched on the main thread.
 */
class BannerAdManager : ValueCallbacks, IStoreHost {
    /**
     * A getter adds an entry the first time it creates an ad for the key, and later lookups return
     * that cached instance. bannerAds, interstitialAds, rewardAds and feedAds all follow this
     * pattern.
     */
    private val bannerAds: MutableMap<Int, BannerAdView> = mutableMapOf()
    private val interstitialAds: MutableMap<Int, InterstitialAd2> = mutableMapOf()
    private val rewardAds: MutableMap<Int, RewardAd> = mutableMapOf()
    private val feedAds: MutableMap<Int, FeedAd> = mutableMapOf()
    /**
     * Held weakly, so a destroyed activity can be collected; the activity getter falls back to the
     * tracked stack when it is cleared.
     */
    private var activityRef: WeakReference<Activity?>? = null
    /**
     * Holds one host layout per banner key. getBannerContainer creates it and reuses it, so
     * placement, visibility and showing all act on the same view.
     */
    private val bannerLayouts: MutableMap<Int, FrameLayout> = mutableMapOf()
    /**
     * Full-screen overlay on the decor view that parents every per-key banner layout; it is
     * created once and moved when the decor view changes.
     */
    private var bannerContainer: FrameLayout? = null
    private val interstitialAdCache: MutableMap<Int, Any> = mutableMapOf()
    private val nativeAdCache: MutableMap<Int, Any> = mutableMapOf()
    private val tag: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    override fun onCreate(act: Activity?) {
        super.onCreate(act)
        // Later activity lookups and isActivityFinishing prefer this activity.
        activityRef = WeakReference(act)
    }

    private val context: Context
        get() = ActivityTracker.context

    // The remembered activity, or else the first one the activity stack holds
    private val activity: Activity?
        get() {
            var act: Activity? = activityRef?.get()
            if (act == null) {
                val list = LifecycleTracker.getActivities()!!
                if (list.isNotEmpty()) {
                    act = list[0] as Activity
                }
            }
            return act
        }

    /**
     * Unlike the activity getter, this does not fall back to the stack, so a cleared or never-set
     * reference counts as finishing and blocks scheduleBannerShow.
     */
    private fun isActivityFinishing(): Boolean {
        val act = activityRef?.get()
        if (act != null) {
            return act.isFinishing
        }
        return true
    }

    /**
     * Attaches the shared container to the current decor view, creating it on first use and
     * removing it from an old parent first. If the decor view is null, the container stays
     * detached: null parent === null decor, so later calls skip it until a decor view exists.
     */
    private fun ensureContainer() {
        val decor = activity?.window?.decorView as ViewGroup?
        if (bannerContainer == null || bannerContainer?.parent !== decor) {
            (bannerContainer?.parent as? ViewGroup)?.removeView(bannerContainer)
            // Reuses the existing instance so the per-key layouts already inside it move along
            // with it.
            bannerContainer = bannerContainer ?: FrameLayout(context)
            decor?.addView(
                bannerContainer,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Returns the same layout instance for a key on every call, but does not attach it;
     * placeBannerLayout does that.
     */
    private fun getBannerContainer(key: Int): FrameLayout {
        var container = bannerLayouts[key]
        if (container == null) {
            container = FrameLayout(context)
            bannerLayouts[key] = container
        }
        return container
    }

    // Attaches the banner's layout to the shared container, using the margins and alignment from config
    private fun placeBannerLayout(key: Int, config: JSONObject?): FrameLayout {
        // Defaults to full width and 50dp high. Without a config, the margins stay zero and no
        // gravity is set.
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil.dpToPx(50.0f)
        )
        if (config != null) {
            val alignTop = config.optBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            val left = config.optInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            val right = config.optInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            val top = config.optInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            val bottom = config.optInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            // Negative margins are clamped to zero, so left -8 gives 0 and right 12 stays 12;
            // optInt yields 0 for a missing name.
            params.leftMargin = if (left < 0) 0 else left
            params.rightMargin = if (right < 0) 0 else right
            params.topMargin = if (top < 0) 0 else top
            params.bottomMargin = if (bottom < 0) 0 else bottom
            // A missing flag reads as false through optBoolean, which places the banner at
            // bottom|center_horizontal.
            params.gravity = (if (alignTop) Gravity.TOP else Gravity.BOTTOM) or Gravity.CENTER_HORIZONTAL
        }
        val layout = getBannerContainer(key)
        // The container must be attached first, and the layout is removed before being added
        // again, because addView throws if the child already has a parent.
        ensureContainer()
        bannerContainer?.removeView(layout)
        bannerContainer?.addView(layout, params)
        return layout
    }

    fun buildAdData(value: String?): AdData {
        return AdData().setData(value)
    }

    /**
     * The lock covers only logging and posting; performAppear itself runs later on the main
     * thread.
     */
    @Synchronized
    fun onPageAppear(key: Int, value: String?) {
        Logger.logDebugBridge(
            AppConstants.TAG,
            "adPageShow: $key"
        )
        ThreadUtils.runOnMain { performAppear(key, value) }
    }

    @Synchronized
    fun onPageShown(key: Int, value: String?) {
        Logger.logDebugBridge(
            AppConstants.TAG,
            "adPageShow: $key"
        )
        ThreadUtils.runOnMain { performShown(key, value) }
    }

    /**
     * Tries interstitial, reward, feed, then banner, and calls showAd on the first kind that
     * exists for the key. Each lookup may create and cache an ad as a side effect.
     */
    private fun performAppear(key: Int, value: String?) {
        var ad: BaseAdView? = getInterstitialAd(key)
        if (ad != null) {
            ad.showAd(buildAdData(value))
            return
        }
        ad = getRewardAd(key)
        if (ad != null) {
            ad.showAd(buildAdData(value))
            return
        }
        ad = getFeedAd(key)
        if (ad != null) {
            ad.showAd(buildAdData(value))
            return
        }
        ad = getBannerAd(key)
        if (ad != null) {
            ad.showAd(buildAdData(value))
            return
        }
        synchronized(this) {}
    }

    /**
     * Uses the same kind order as performAppear but calls notifyPageShown instead.
     */
    private fun performShown(key: Int, value: String?) {
        var ad: BaseAdView? = getInterstitialAd(key)
        if (ad != null) {
            ad.notifyPageShown(buildAdData(value))
            return
        }
        ad = getRewardAd(key)
        if (ad != null) {
            ad.notifyPageShown(buildAdData(value))
            return
        }
        ad = getFeedAd(key)
        if (ad != null) {
            ad.notifyPageShown(buildAdData(value))
            return
        }
        ad = getBannerAd(key)
        if (ad != null) {
            ad.notifyPageShown(buildAdData(value))
            return
        }
        synchronized(this) {}
    }

    @Synchronized
    fun requestLoad(key: Int, value: String) {
        ThreadUtils.runOnMain { performLoad(key) }
    }

    /**
     * Exceptions thrown while creating or loading an ad are logged, so they do not escape the
     * main-thread runnable.
     */
    private fun performLoad(key: Int) {
        try { // in UI thread
            var ad: BaseAdView? = getInterstitialAd(key)
            if (ad != null) {
                ad.load()
                return
            }
            ad = getRewardAd(key)
            if (ad != null) {
                ad.load()
                return
            }
            ad = getFeedAd(key)
            if (ad != null) {
                ad.load()
                return
            }
            ad = getBannerAd(key)
            if (ad != null) {
                ad.hide()
                return
            }
            synchronized(this) {}
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logDebugBridge(
                AppConstants.TAG,
                "loadAd error: " + e.message
            )
        }
    }

    /**
     * The debug key passes true to isReady. Any key not recognised returns null, which differs
     * from false.
     */
    override fun getBoolean(key: String, adId: Int, value: String): Boolean? {
        Logger.logDebugBridge(
            AppConstants.TAG,
            "Is() - key: $key, intValue:$adId, strValue:$value"
        )
        if (key.equals(AppConstants.KEY_IS_READY_DEBUG, true)) {
            return isAdReady(adId, true)
        }
        if (key.equals(AppConstants.KEY_IS_READY, true)) {
            return isAdReady(adId, false)
        }
        if (key.equals(AppConstants.KEY_SHOW_INTERSTITIAL, true)) {
            return showInterstitial(adId, value)
        }
        return null
    }

    /**
     * Checks interstitial, feed, reward, then banner; false means no kind is configured for the
     * key or no activity is available.
     */
    private fun isAdReady(key: Int, debugLog: Boolean): Boolean {
        var ad: BaseAdView? = getInterstitialAd(key)
        if (ad != null) {
            return ad.isReady(debugLog)
        }
        ad = getFeedAd(key)
        if (ad != null) {
            return ad.isReady(debugLog)
        }
        ad = getRewardAd(key)
        if (ad != null) {
            return ad.isReady(debugLog)
        }
        ad = getBannerAd(key)
        if (ad != null) {
            return ad.isReady(debugLog)
        }
        synchronized(this) {}
        return false
    }

    /**
     * Returns true as soon as the work is posted, so the result does not reflect whether anything
     * was shown.
     */
    private fun showInterstitial(key: Int, data: String?): Boolean {
        Logger.logDebugBridge(AppConstants.TAG, "showAd: $key")
        ThreadUtils.runOnMain { performShowInterstitial(key, data) }
        return true
    }

    /**
     * Despite its name, this handles every ad kind, in the order interstitial, reward, feed,
     * banner.
     */
    private fun performShowInterstitial(key: Int, data: String?) {
        try {
            var ad: BaseAdView? = getInterstitialAd(key)
            if (ad != null) {
                ad.show(buildAdData(data))
                return
            }
            ad = getRewardAd(key)
            if (ad != null) {
                ad.show(buildAdData(data))
                return
            }
            ad = getFeedAd(key)
            if (ad != null) {
                ad.show(buildAdData(data))
                return
            }
            ad = getBannerAd(key)
            if (ad != null) {
                // For a banner, the data string is also the placement config. Malformed JSON
                // throws a JSONException, which the catch below logs; empty data leaves config
                // null and the default 50dp bottom layout.
                var config: JSONObject? = null
                if (!TextUtils.isEmpty(data)) config = JSONObject(data!!)
                val params = buildAdData(data)
                setBannerVisibility(key, true, params)
                // Unlike loadBannerOnUi, this passes the whole data string as ad data rather than
                // a nested object.
                ad.tryShowIn(placeBannerLayout(key, config), params)
                return
            }
            synchronized(this) {}
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logDebugBridge(
                AppConstants.TAG,
                "showAd: " + key + " ," + e.message
            )
        }
    }

    /**
     * The Boolean value is used only by the banner-visibility command. A null strValue becomes ""
     * for load and show, but is passed through as null for page events.
     */
    override fun onBoolean(key: String, intValue: Int, value: Boolean, strValue: String?) {
        Logger.logDebugBridge(
            AppConstants.TAG,
            "Do() - key: $key, intValue:$intValue, strValue:$strValue"
        )
        if (key.equals(AppConstants.KEY_LOAD, true)) {
            requestLoad(intValue, strValue ?: "")
            return
        }
        if (key.equals(AppConstants.KEY_SHOW, true)) {
            showAd(intValue, strValue ?: "")
            return
        }
        if (key.equals(AppConstants.KEY_PAGE_APPEAR, true)) {
            onPageAppear(intValue, strValue)
            return
        }
        if (key.equals(AppConstants.KEY_PAGE_SHOWN, true)) {
            onPageShown(intValue, strValue)
            return
        }
        if (key.equals(AppConstants.KEY_BANNER_VISIBLE, true)) {
            setBannerVisibility(intValue, value, buildAdData(strValue))
            return
        }
        if (key.equals(AppConstants.KEY_CONFIG, true)) {
            if (strValue != null) setConfig(intValue, strValue)
            return
        }
        if (key.equals(AppConstants.KEY_DESTROY_BANNER, true)) {
            destroyBanner(intValue)
        }
    }

    private fun destroyBanner(key: Int) {
        ThreadUtils.runOnMain { performDestroyBanner(key) }
    }

    /**
     * If no banner is cached for the key yet, getBannerAd may create one here before destroying
     * it.
     */
    private fun performDestroyBanner(key: Int) {
        val ad = getBannerAd(key)
        if (ad != null) {
            ad.destroy()
            return
        }
        synchronized(this) {}
    }

    @Synchronized
    private fun setConfig(key: Int, value: String?) {
        ThreadUtils.runOnMain { applyConfig(key, value) }
    }

    private fun applyConfig(key: Int, value: String?) {
        if (TextUtils.isEmpty(value)) {
            return
        }
        JSONObject(value!!)
        synchronized(this) {}
    }

    /**
     * The finishing check runs now, not when the delayed runnable fires 2000 ms later on the main
     * thread.
     */
    @Synchronized
    private fun scheduleBannerShow(key: Int, value: String?) {
        Logger.logDebugBridge(
            AppConstants.TAG,
            "load to show banner:" + key + ", string:" + value
        )
        if (isActivityFinishing()) {
            Logger.logDebugBridge(
                AppConstants.TAG,
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            return
        }
        ThreadUtils.postToMainDelayed({ loadBannerOnUi(key, value) }, 2000L)
    }

    /**
     * Placement margins and alignment come from the top-level config, while the ad data is the
     * nested object under the decoded name, or "" when it is missing. For example, a null value
     * gives a null config, so the ad data is "" and the layout uses the default 50dp size.
     */
    private fun loadBannerOnUi(key: Int, value: String?) {
        try {
            val ad = getBannerAd(key)
            if (ad == null) return
            var config: JSONObject? = null
            if (!TextUtils.isEmpty(value)) config = JSONObject(value!!)
            var params: JSONObject? = null
            params = config?.optJSONObject(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            var dataStr: String? = null
            dataStr = params?.toString()
            // Collapses every missing-data case to an empty string so AdData never receives null
            // here.
            if (config == null || params == null || dataStr == null) {
                dataStr = ""
            }
            val parent = placeBannerLayout(key, config)
            val adParams = AdData().setData(dataStr)
            // Both branches target the same per-key layout, because placeBannerLayout returned
            // getBannerContainer(key). A ready ad uses tryShowIn, and one that is not ready uses
            // showIn.
            if (ad.isReady(false)) {
                ad.tryShowIn(getBannerContainer(key), adParams)
            } else {
                ad.showIn(parent, adParams)
            }
        } catch (e: Exception) {
            Logger.logDebugBridge(
                AppConstants.TAG,
                "load to show banner error: " + e.message
            )
        }
    }

    private fun setBannerVisibility(key: Int, show: Boolean, params: AdData?) {
        Logger.logDebugBridge(
            AppConstants.TAG,
            "setBannerVisible: $show params=$params"
        )
        ThreadUtils.runOnMain { updateBannerVisibility(key, show, params) }
    }

    /**
     * The per-key layout is created even when no banner ad exists for the key. INVISIBLE hides the
     * layout but keeps its space, and the ad is resumed or paused along with it.
     */
    private fun updateBannerVisibility(key: Int, show: Boolean, params: AdData?) {
        try {
            val ad = getBannerAd(key)
            val container = getBannerContainer(key)
            if (show) {
                container.requestFocus()
                if (ad != null) ad.resume(params)
                container.visibility = View.VISIBLE
            } else {
                if (ad != null) ad.pause(params)
                container.visibility = View.INVISIBLE
            }
            // The hash code identifies which container instance changed, since one exists per key.
            Logger.log(
                AppConstants.TAG, "banner container: " + container.hashCode() +
                        " visible=" + (container.visibility == View.VISIBLE)
            )
        } catch (e: Exception) {
            Logger.logDebugBridge(
                AppConstants.TAG,
                "setBannerVisible: " + e.message
            )
            e.printStackTrace()
        }
    }

    // Looks up the unit id stored under "<key>_<type>" in the ad config; empty when none is set
    @Synchronized
    private fun readAdConfig(type: String, key: Int): String {
        // Also locks on the ConfigLoader class, so the read is serialised with any other code that
        // locks that class; the config is reloaded on every call.
        synchronized(ConfigLoader::class.java) {
            val config = ConfigLoader.loadConfig(context)
            val name = "" + key + "_" + type
            // A null config and a missing name both yield an empty id, because optString returns
            // "" for a missing name.
            val unitId = config?.optString(name) ?: ""
            if (unitId.isEmpty()) {
                return ""
            }
            Logger.log(AppConstants.TAG, "" + key + "_" + type)
            return unitId
        }
    }

    /**
     * Only successful creations are cached, so a key with no activity or an empty unit id re-reads
     * the config on each call. Every ad created by these getters gets an AdEventReporter for its
     * key.
     */
    @Synchronized
    private fun getBannerAd(key: Int): BannerAdView? {
        if (bannerAds.containsKey(key)) {
            return bannerAds[key]
        }
        val unitId = readAdConfig(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()), key
        )
        val act = activity
        var ad: BannerAdView? = null
        if (act != null && unitId.isNotEmpty()) {
            ad = BannerAdView(act, unitId)
            ad.setReporter(AdEventReporter(key))
            bannerAds[key] = ad
        }
        return ad
    }

    @Synchronized
    private fun getInterstitialAd(key: Int): InterstitialAd2? {
        if (interstitialAds.containsKey(key)) {
            return interstitialAds[key]
        }

        val act = this.activity
        val unitId = readAdConfig(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()), key
        )
        var ad: InterstitialAd2? = null
        if (act != null && unitId.isNotEmpty()) {
            ad = InterstitialAd2(act, unitId)
            ad.setReporter(AdEventReporter(key))
            interstitialAds[key] = ad
        }
        return ad
    }

    @Synchronized
    private fun getRewardAd(key: Int): RewardAd? {
        if (rewardAds.containsKey(key)) {
            return rewardAds[key]
        }
        val act = activity
        val unitId = readAdConfig(StringDecoder.decode(byteArrayOf(), byteArrayOf()), key)
        var ad: RewardAd? = null
        if (act != null && unitId.isNotEmpty()) {
            ad = RewardAd(act, unitId)
            ad.setReporter(AdEventReporter(key))
            rewardAds[key] = ad
        }
        return ad
    }

    @Synchronized
    private fun getFeedAd(key: Int): FeedAd? {
        if (feedAds.containsKey(key)) {
            return feedAds[key]
        }
        val act = this.activity
        val unitId = readAdConfig(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()), key
        )
        var ad: FeedAd? = null
        if (act != null && unitId.isNotEmpty()) {
            ad = FeedAd(act, unitId)
            ad.setReporter(AdEventReporter(key))
            feedAds[key] = ad
        }
        return ad
    }

    /**
     * Posts performShowAd, which checks feed first, then interstitial, reward and banner; this
     * order differs from the other dispatchers.
     */
    private fun showAd(key: Int, value: String) {
        Logger.logDebugBridge(AppConstants.TAG, "" + key)
        ThreadUtils.runOnMain { performShowAd(key, value) }
    }

    private fun performShowAd(key: Int, value: String) {
        var ad: BaseAdView? = getFeedAd(key)
        if (ad != null) {
            ad.showWithData(AdData().setData(value))
            return
        }
        ad = getInterstitialAd(key)
        if (ad != null) {
            ad.showWithData(AdData().setData(value))
            return
        }
        ad = getRewardAd(key)
        if (ad != null) {
            ad.showWithData(AdData().setData(value))
            return
        }
        ad = getBannerAd(key)
        if (ad != null) {
            // A banner is not shown at once; it goes through the finishing check and the
            // two-second delayed placement in scheduleBannerShow.
            scheduleBannerShow(key, value)
            return
        }
        synchronized(this) {}
    }
}
