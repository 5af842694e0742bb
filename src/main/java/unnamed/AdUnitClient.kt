/*
 * Wraps one ad unit, named by unitId and adType, around an AdUnitController that is given this
 * client as its listener, so every provider callback comes back through the overrides here. Each
 * callback is tracked through EventReporter and then passed on to the registered AdEventListeners.
 * The callers' entry points are loadAd, loadToShow, showAd and closeAd, and each is throttled by
 * its own timestamp so that repeat calls inside one second are dropped with a log line.
 * AtomicBoolean flags tie those entry points to the later callbacks: loadToShow sets flags that
 * make showAd refuse, may force a show on onAdShown, and turn a load failure into an onAdError.
 * One AdContainer holds the current AdData and views and is handed to the provider on every call.
 */
package unnamed

import android.content.Context
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 广告单元
 */
class AdUnitClient(private val unitId: String, private val adType: String) :
    VideoAdEventListener {
    /**
     * Built with this client as its listener, so the provider's events arrive in the overrides
     * below. Its currentResult and cachedAd are also read for the tracking parameters.
     */
    private val adProvider: AdProvider = AdUnitController(unitId, adType, this)
    /**
     * Callbacks iterate over this list in the order listeners were added. onAdLoaded, onAdRewarded
     * and onAdImpression reach only the entries that are also VideoAdEventListener.
     */
    private var listeners: MutableList<AdEventListener> = mutableListOf()
    /**
     * Kept so that onAdShown can call showAd later without a caller. It is written by loadAd,
     * loadToShow and hide, and stays null if loadToShow is given null.
     */
    private var context: Context? = null
    /**
     * One container is reused for the client's whole life. loadToShow, showAd and resumeBanner
     * replace its data through setData instead of creating a new one.
     */
    private val adContainer = AdContainer()
    /**
     * Serves two purposes: it throttles loadAd and loadToShow together, and it is the base time
     * for the load-success, close, reward, click and load-failed durations.
     */
    private var lastLoadTime = 0L
    /**
     * Kept apart from lastLoadTime so that a showAd right after a load is not dropped by the
     * load's window.
     */
    private var lastShowRequestTime = 0L
    /**
     * Compared with a strict greater-than in isIntervalElapsed. The timestamps start at 0, so the
     * first call of each kind always passes.
     */
    private val minIntervalMillis = 1000
    
    // 状态标记
    private val loadToShowFlag = AtomicBoolean(false)
    /**
     * Only loadToShow sets this, and only for two ad types. onAdShown consumes it to show the ad
     * as soon as it is shown as loaded.
     */
    private val mustShowFlag = AtomicBoolean(false)
    /**
     * Lets only the first onAdShown of a load cycle run. loadAd re-arms it, and so does loadToShow
     * when the provider returns true.
     */
    private val trackingInProgress = AtomicBoolean(false)
    /**
     * Limits failure handling to one report per load attempt. loadAd and loadToShow clear it
     * before they reach the provider.
     */
    private val loadFailHandled = AtomicBoolean(false)
    /**
     * Marks a load-to-show that has not yet displayed. It is cleared by onAdDisplayed, by the
     * first load failure that forwards an error, and by showAd's not-ready path.
     */
    private val callOnLoadToShow = AtomicBoolean(false)
    
    /**
     * Throttle timestamp for closeAd only.
     */
    private var lastCloseTime = 0L
    /**
     * Stamped by trackShow. It is the base for the show-success and show-failed durations, so
     * those count from the show request and not from the load.
     */
    private var lastShownTime = 0L

    /**
     * Starts a plain load; the ad is not shown afterwards. Unlike loadToShow, it leaves
     * loadToShowFlag and the container's data untouched.
     */
    fun loadAd(context: Context) {
        Logger.debug(StringCodec.decode(byteArrayOf(), byteArrayOf()), "client loadAd unitId=$unitId ${hashCode()}")
        // A call within one second of the last load or loadToShow does nothing beyond the log
        // line.
        if (isIntervalElapsed(lastLoadTime)) {
            this.context = context
            lastLoadTime = System.currentTimeMillis()
            // Both guards are re-armed before the provider call. This lets the next onAdShown be
            // tracked and the next failure be reported, even if the provider answers
            // synchronously.
            trackingInProgress.set(false)
            loadFailHandled.set(false)
            adProvider.loadAd(context, adContainer)
        } else {
            Logger.info(StringCodec.decode(byteArrayOf(), byteArrayOf()), "unitId=$unitId repeat call, continue")
        }
    }

    /**
     * Loads and shows in one call. The flags set here change how showAd, onAdShown, onAdLoadFailed
     * and onAdError behave until onAdClosed or an error clears them.
     */
    fun loadToShow(context: Context?, adData: AdData?) {
        Logger.debug(StringCodec.decode(byteArrayOf(), byteArrayOf()), "client loadToShow unitId=$unitId")
        if (isIntervalElapsed(lastLoadTime)) {
            // The timestamp is taken before any work. A re-entrant call from inside the provider
            // within the window is therefore dropped.
            lastLoadTime = System.currentTimeMillis()
            adContainer.setData(adData)
            this.context = context
            loadToShowFlag.set(true)
            loadFailHandled.set(false)
            callOnLoadToShow.set(true)
            
            // Only the two ad types named by these decoded strings get the forced show in
            // onAdShown. Other types rely on the provider showing the ad itself.
            if (adType == StringCodec.decode(byteArrayOf(), byteArrayOf()) ||
                adType == StringCodec.decode(byteArrayOf(), byteArrayOf())
            ) {
                mustShowFlag.set(true)
            }
            // Tracked before the provider call, so the readiness sent is the state before this
            // load starts, and lastShownTime is stamped here.
            trackShow(adContainer.adData)
            // A false result leaves trackingInProgress as it was, so a stale true from an earlier
            // cycle still blocks onAdShown.
            if (adProvider.loadToShow(context, adContainer)) {
                trackingInProgress.set(false)
            }
        } else {
            Logger.debug(
                StringCodec.decode(byteArrayOf(), byteArrayOf()),
                "unitId=$unitId $adType loadToShow -> loadAd() Multiple hits appear"
            )
        }
    }

    /**
     * Returns false while a load-to-show is pending, inside the one-second window, or when the
     * provider is not ready. Otherwise it returns whatever the provider's showAd reports.
     */
    fun showAd(context: Context?, adData: AdData?): Boolean {
        Logger.debug(StringCodec.decode(byteArrayOf(), byteArrayOf()), "client showAd unitId=$unitId")
        // loadToShowFlag stays set until onAdClosed, or onAdError for most types, so every showAd
        // in between is refused here.
        if (loadToShowFlag.get()) {
            Logger.debug(
                StringCodec.decode(byteArrayOf(), byteArrayOf()),
                StringCodec.decode(byteArrayOf(), byteArrayOf())
            )
            return false
        }
        // When this check fails, execution falls through to the "Multiple hits" log and returns
        // false.
        if (isIntervalElapsed(lastShowRequestTime)) {
            lastShowRequestTime = System.currentTimeMillis()
            adContainer.setData(adData)
            // The show attempt is tracked before readiness is checked, so a not-ready call still
            // records a show event.
            trackShow(adData)
            return if (isAdReady(false)) {
                adProvider.showAd(context, adContainer)
            } else {
                Logger.debug(
                    StringCodec.decode(byteArrayOf(), byteArrayOf()),
                    "unitId=$unitId $adType Ad -> ShowAd() Ad Not Ready"
                )
                // Clearing this stops a later load failure from also being forwarded as a show
                // error for this attempt.
                callOnLoadToShow.set(false)
                trackShowFailed(
                    StringCodec.decode(byteArrayOf(), byteArrayOf()),
                    StringCodec.decode(byteArrayOf(), byteArrayOf()),
                    ""
                )
                false
            }
        }
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId $adType Ad -> ShowAd() Multiple hits appear"
        )
        return false
    }

    /**
     * Asks the provider for readiness. With track set, it also reports an event whose readiness
     * value is one of two decoded strings.
     */
    fun isAdReady(track: Boolean): Boolean {
        val isReady = adProvider.isReady()
        if (track) {
            val map: MutableMap<String, String> = LinkedHashMap()
            map[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                if (isReady) StringCodec.decode(byteArrayOf(72), byteArrayOf())
                else StringCodec.decode(byteArrayOf(-31), byteArrayOf())
            // trackEvent queries isReady again and adds its own readiness parameter beside the one
            // in this map.
            trackEvent(StringCodec.decode(byteArrayOf(), byteArrayOf()), map)
        }
        return isReady
    }

    fun addAdListener(listener: AdEventListener) {
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId client setAdListener listener=$listener"
        )
        // contains compares with equals, so registering the same listener twice leaves a single
        // entry. No way to remove listeners is shown.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Pauses the provider, throttled by lastCloseTime. hide and pauseBanner both go through here,
     * so within one second of an earlier close their onPause is skipped, but their banner step
     * still runs.
     */
    fun closeAd() {
        Logger.info(StringCodec.decode(byteArrayOf(), byteArrayOf()), "unitId=$unitId client closeAd")
        if (isIntervalElapsed(lastCloseTime)) {
            lastCloseTime = System.currentTimeMillis()
            adProvider.onPause()
        } else {
            Logger.debug(
                StringCodec.decode(byteArrayOf(), byteArrayOf()),
                "unitId=$unitId $adType closeAd -> loadAd() Multiple hits appear"
            )
        }
    }

    /** The ad a show put in the container, as a banner. */
    private fun banner(): BaseAdController? = adProvider.currentResult as? BaseAdController

    /** Takes the banner off screen; it stays loaded. */
    fun hide(context: Context) {
        // The context is stored before closeAd, so that a later onAdShown-triggered showAd uses
        // this context.
        this.context = context
        closeAd()
        // banner() is null when the provider's current result is not a BaseAdController, and then
        // only the pause happens.
        banner()?.hideBanner(adContainer.view, adContainer.viewGroup)
    }

    /** The game shows the banner again, with its data: back on screen, refreshing. */
    fun resumeBanner(adData: AdData?) {
        adContainer.setData(adData)
        // isActive is set on any current result, even one that is not a banner.
        adProvider.currentResult?.isActive = true
        banner()?.showBanner(adContainer.view, adContainer.viewGroup)
    }

    /** The game no longer shows the banner: it stops refreshing. */
    fun pauseBanner(adData: AdData?) {
        closeAd()
        banner()?.onBannerShown(adContainer.view, adContainer.viewGroup)
    }

    /** The banner is done with: the network's view is destroyed and the game hears its close. */
    fun destroy() {
        banner()?.cleanAd(false)
    }

    /**
     * No tracking happens on load; the event is only passed on.
     */
    override fun onAdLoaded(event: AdEvent) {
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=$adType clientMap=${adContainer.adData?.extras}"
        )
        listeners.forEach {
            // Listeners that implement only AdEventListener do not receive onAdLoaded.
            if (it is VideoAdEventListener) {
                it.onAdLoaded(event)
            }
        }
    }

    /**
     * compareAndSet lets only the first failure of a load attempt through, however many the
     * provider reports. The order is tracking, listeners, dialog dismissal, then the error
     * forwarding.
     */
    override fun onAdLoadFailed(event: AdEvent, error: AdError2) {
        if (loadFailHandled.compareAndSet(false, true)) {
            Logger.debug(
                StringCodec.decode(byteArrayOf(), byteArrayOf()),
                "unitId=$unitId adType=$adType loadToShow=${loadToShowFlag.get()} callOnLoadToshow=${
                    callOnLoadToShow.get()
                } clientMap=${adContainer.adData?.extras} error=$error"
            )
            trackLoadFailed(error.code.toString(), error.error)
            
            listeners.forEach {
                it.onAdLoadFailed(event, error)
            }
            
            // Dialogs held by DialogManager are closed on any reported load failure, whether or
            // not this was a load-to-show.
            DialogManager.dismissAll()
            
            // 边加载边展示时，加载失败按展示失败回调
            if (loadToShowFlag.get() && callOnLoadToShow.compareAndSet(true, false)) {
                onAdError(event, error)
            }
        }
    }

    /**
     * Runs once per load cycle because of trackingInProgress. Load success is tracked from the
     * event's own adSource, not from the provider's currentResult.
     */
    override fun onAdShown(event: AdEvent) {
        if (trackingInProgress.compareAndSet(false, true)) {
            val adSource = event.adSource
            val additionalInfo = if (adType == StringCodec.decode(byteArrayOf(), byteArrayOf()))
                "layoutId=" + adContainer.layoutId
            else
                ""
            
            Logger.debug(
                StringCodec.decode(byteArrayOf(), byteArrayOf()),
                "unitId=$unitId adType=$adType loadToShow=${loadToShowFlag.get()} mustShow=${mustShowFlag.get()} clientMap=${adContainer.adData?.extras} container=${adContainer.view} $additionalInfo adSouce=$adSource-${adSource?.hashCode()}"
            )
            
            if (adSource != null) {
                // With a null adSource, listeners are still told but no load-success event is
                // sent.
                trackLoadSuccess(adSource)
            }
            
            listeners.forEach { it.onAdShown(event) }
            
            // && short-circuits. When mustShowFlag is already false, loadToShowFlag is left set,
            // and showAd keeps refusing until onAdClosed or onAdError.
            if (mustShowFlag.compareAndSet(true, false) && loadToShowFlag.compareAndSet(true, false)) {
                DialogManager.dismissKeyA()
                // Uses the stored context, which may be null if loadToShow was given null. The
                // return value is ignored.
                adProvider.showAd(context, adContainer)
            }
        }
    }

    /**
     * Not guarded, so every display callback is tracked. The source comes from the provider's
     * currentResult.
     */
    override fun onAdDisplayed(event: AdEvent) {
        val adSource = adProvider.currentResult
        val additionalInfo = if (adType == StringCodec.decode(byteArrayOf(), byteArrayOf()))
            "layoutId=" + adContainer.layoutId
        else
            ""
        
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=$adType loadToShow=${loadToShowFlag.get()} callOnLoadToshow=${callOnLoadToShow.get()} clientMap=${adContainer.adData?.extras} container=${adContainer.view} $additionalInfo adSouce=$adSource-${adSource?.hashCode()}"
        )
        
        if (adSource != null) {
            trackShowSuccess(adSource, adContainer.adData?.extras)
        }
        
        // Once the ad is displayed, a later load failure is no longer forwarded as a show error.
        callOnLoadToShow.compareAndSet(true, false)
        listeners.forEach {
            it.onAdDisplayed(event)
        }
    }

    /**
     * The reward is tracked with the container's extras, and only VideoAdEventListener listeners
     * are told.
     */
    override fun onAdRewarded(event: AdEvent) {
        val adSource = adProvider.currentResult
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=$adType clientMap=${adContainer.adData?.extras} adSouce=$adSource-${adSource?.hashCode()}"
        )
        
        if (adSource != null) {
            trackRewarded(adSource, adContainer.adData?.extras)
        }
        
        listeners.forEach {
            if (it is VideoAdEventListener) {
                it.onAdRewarded(event)
            }
        }
    }

    /**
     * Unlike onAdRewarded, clicks are passed to all listeners.
     */
    override fun onAdClicked(event: AdEvent) {
        val adSource = adProvider.currentResult
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=$adType clientMap=${adContainer.adData?.extras} adSouce=$adSource-${adSource?.hashCode()}"
        )
        
        if (adSource != null) {
            trackClick(adSource, adContainer.adData?.extras)
        }
        
        listeners.forEach {
            it.onAdClicked(event)
        }
    }

    /**
     * Impressions are logged and passed on, but no tracking event is sent.
     */
    override fun onAdImpression(event: AdEvent) {
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=$adType clientMap=${adContainer.adData?.extras}"
        )
        listeners.forEach {
            if (it is VideoAdEventListener) {
                it.onAdImpression(event)
            }
        }
    }

    override fun onAdClosed(event: AdEvent) {
        val adSource = adProvider.currentResult
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=$adType clientMap=${adContainer.adData?.extras} adSouce=$adSource-${adSource?.hashCode()}"
        )
        // Clearing both flags here is what lets showAd work again after a load-to-show.
        loadToShowFlag.set(false)
        mustShowFlag.set(false)
        
        if (adSource != null) {
            trackClose(adSource, adContainer.adData?.extras)
        }
        
        listeners.forEach {
            it.onAdClosed(event)
        }
    }

    /**
     * Reached from the provider and from onAdLoadFailed. It reports a show failure and passes the
     * error on to all listeners.
     */
    override fun onAdError(event: AdEvent, error: AdError2) {
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=$adType clientMap=${adContainer.adData?.extras} error=$error"
        )
        
        val view = adContainer.view
        // hasView is only logged; the flag decision below tests view for null and does not check
        // its visibility.
        val hasView = view != null && view.visibility == View.VISIBLE
        Logger.debug(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "unitId=$unitId adType=$adType container=$view visibility=${hasView}"
        )
        
        // For the one adType named here, with a view present, loadToShowFlag stays set, so showAd
        // keeps refusing until onAdClosed.
        if (adType != StringCodec.decode(byteArrayOf(), byteArrayOf()) || view == null) {
            loadToShowFlag.set(false)
        }
        
        val errorMessage = error.error.ifEmpty { error.error }
        // The platform name is passed along, but trackShowFailed only logs it.
        trackShowFailed(error.code.toString(), errorMessage, event.getPlatformName())
        
        listeners.forEach { it.onAdError(event, error) }
    }

    /**
     * Builds the parameters in a LinkedHashMap, so they are sent in insertion order. The elapsed
     * time is measured from lastLoadTime.
     */
    private fun trackLoadSuccess(source: AdSource) {
        Logger.logDebugTracker(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "track load success $adType$unitId, adSource:$source"
        )
        
        val params = LinkedHashMap<String, String>()
        val platformName = source.getNetworkName()
        
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.revenue.toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceId
        // Both the normalized and the raw network name are sent under separate keys.
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = KnownValues.normalize(platformName)
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = platformName
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
            TimeUtils.millisSinceWithinHour(lastLoadTime).toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.format
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.bidType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.creativeId
        
        EventReporter.reportTimed(StringCodec.decode(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * Same layout as the reward and click reports, with the source type first.
     */
    private fun trackClose(source: AdSource, clientMap: Map<String, String>?) {
        Logger.logDebugTracker(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "track close $adType$unitId, adSource:$source"
        )
        
        val params = LinkedHashMap<String, String>()
        
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.revenue.toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceId
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = KnownValues.normalize(source.getNetworkName())
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.getNetworkName()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
            TimeUtils.millisSinceWithinHour(lastLoadTime).toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.format
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.bidType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.creativeId
        
        // Extras are merged after the fixed keys, so an extra with the same key overwrites the
        // fixed value. The one key reassigned here becomes an empty string when the extras lack
        // it.
        if (!clientMap.isNullOrEmpty()) {
            params.putAll(clientMap)
            params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                clientMap[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        
        EventReporter.reportTimed(StringCodec.decode(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * Adds the provider type and, when the provider holds a cached ad, that ad's source name and
     * revenue. Without a cached ad, both are sent as empty strings.
     */
    private fun trackShowSuccess(source: AdSource, clientMap: Map<String, String>?) {
        Logger.logDebugTracker(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "track show success $adType$unitId, adSource:$source"
        )
        
        val params = LinkedHashMap<String, String>()
        
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = adProvider.getType()
        
        val cachedAd = adProvider.cachedAd
        var secondPrice = ""
        var secondPlatform = ""
        if (cachedAd != null) {
            secondPlatform = cachedAd.getSourceName()
            secondPrice = cachedAd.revenue.toString()
        }
        
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = secondPlatform
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = secondPrice
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.revenue.toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceId
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = KnownValues.normalize(source.getNetworkName())
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.getNetworkName()
        // Measured from lastShownTime, so the duration runs from the last trackShow and not from
        // the load.
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
            TimeUtils.millisSinceWithinHour(lastShownTime).toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.format
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.bidType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.creativeId
        
        if (clientMap != null && clientMap.isNotEmpty()) {
            params.putAll(clientMap)
            params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                clientMap[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        
        EventReporter.reportTimed(StringCodec.decode(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * Same parameters as trackClose, with the elapsed time again based on lastLoadTime.
     */
    private fun trackRewarded(source: AdSource, clientMap: Map<String, String>?) {
        Logger.logDebugTracker(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "track rewarded $adType$unitId, adSource:$source"
        )
        
        val params = LinkedHashMap<String, String>()
        
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.revenue.toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceId
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = KnownValues.normalize(source.getNetworkName())
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.getNetworkName()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
            TimeUtils.millisSinceWithinHour(lastLoadTime).toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.format
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.bidType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.creativeId
        
        if (clientMap != null && clientMap.isNotEmpty()) {
            params.putAll(clientMap)
            params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                clientMap[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        
        EventReporter.reportTimed(StringCodec.decode(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * Sends only the code, the message and the time since the last load. No source data is
     * included.
     */
    private fun trackLoadFailed(code: String, error: String) {
        Logger.logDebugTracker(StringCodec.decode(byteArrayOf(), byteArrayOf()), "track load failed $adType$unitId")
        
        val params = LinkedHashMap<String, String>()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = code
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = error
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
            TimeUtils.millisSinceWithinHour(lastLoadTime).toString()
        
        EventReporter.reportTimed(StringCodec.decode(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * Same construction as trackRewarded; only the event name and log text differ.
     */
    private fun trackClick(source: AdSource, clientMap: Map<String, String>?) {
        Logger.logDebugTracker(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "track click $adType$unitId, adSource:$source"
        )
        
        val params = LinkedHashMap<String, String>()
        
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.revenue.toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.sourceId
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = KnownValues.normalize(source.getNetworkName())
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.getNetworkName()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
            TimeUtils.millisSinceWithinHour(lastLoadTime).toString()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.format
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.bidType
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = source.creativeId
        
        if (clientMap != null && clientMap.isNotEmpty()) {
            params.putAll(clientMap)
            params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                clientMap[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        
        EventReporter.reportTimed(StringCodec.decode(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * The readiness parameter is written first and clientMap is merged after it, so a client entry
     * with the same key replaces the readiness value.
     */
    private fun trackEvent(eventName: String, clientMap: Map<String, String>?) {
        val params = LinkedHashMap<String, String>()
        val readyStatus = if (adProvider.isReady()) StringCodec.decode(byteArrayOf(), byteArrayOf())
        else StringCodec.decode(byteArrayOf(), byteArrayOf())
        
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = readyStatus
        
        if (!clientMap.isNullOrEmpty()) {
            params.putAll(clientMap)
        }
        
        EventReporter.reportTimed(eventName, params, unitId, adType)
    }

    /**
     * Besides reporting, this sets lastShownTime, which the show-success and show-failed durations
     * depend on. isAdReady(false) is called, so it sends no extra event.
     */
    private fun trackShow(clientMap: AdData?) {
        Logger.logDebugTracker(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "track show $adType$unitId, map:$clientMap"
        )
        lastShownTime = System.currentTimeMillis()
        
        val params = LinkedHashMap<String, String>()
        val readyStatus = if (isAdReady(false)) StringCodec.decode(byteArrayOf(), byteArrayOf())
        else StringCodec.decode(byteArrayOf(), byteArrayOf())
        
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = readyStatus
        
        // With null AdData or empty extras, only the readiness parameter is sent.
        if (clientMap != null) {
            val extras = clientMap.extras
            if (!extras.isNullOrEmpty()) {
                params.putAll(extras)
                params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                    extras[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
            }
        }
        
        EventReporter.reportTimed(StringCodec.decode(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * The platform argument appears only in the debug log; the event itself carries the code, the
     * error and the time since lastShownTime.
     */
    private fun trackShowFailed(code: String, error: String, platform: String) {
        Logger.logDebugTracker(
            StringCodec.decode(byteArrayOf(), byteArrayOf()),
            "track show failed $adType$unitId, platformName:$platform"
        )
        
        val params = LinkedHashMap<String, String>()
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = code
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] = error
        params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
            TimeUtils.millisSinceWithinHour(lastShownTime).toString()
        
        EventReporter.reportTimed(StringCodec.decode(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * Copies the caller's extras and reassigns one key from them, empty if missing. trackEvent
     * then adds the provider's current readiness.
     */
    fun trackClientLoadEvent(adData: AdData) {
        val params: MutableMap<String, String> = LinkedHashMap()
        val extras = adData.extras
        if (!extras.isNullOrEmpty()) {
            params.putAll(extras)
            params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                extras[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        trackEvent(StringCodec.decode(byteArrayOf(), byteArrayOf()), params)
    }

    /**
     * Same construction as trackClientLoadEvent, under a different event name.
     */
    fun trackClientShowEvent(adData: AdData) {
        val params: MutableMap<String, String> = LinkedHashMap()
        val extras = adData.extras
        if (!extras.isNullOrEmpty()) {
            params.putAll(extras)
            params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                extras[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        trackEvent(StringCodec.decode(byteArrayOf(), byteArrayOf()), params)
    }

    /**
     * Same construction as trackClientLoadEvent, under a different event name.
     */
    fun trackClientCloseEvent(adData: AdData) {
        val params: MutableMap<String, String> = LinkedHashMap()
        val extras = adData.extras
        if (!extras.isNullOrEmpty()) {
            params.putAll(extras)
            params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                extras[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        trackEvent(StringCodec.decode(byteArrayOf(), byteArrayOf()), params)
    }

    /**
     * Same construction as trackClientLoadEvent, under a different event name.
     */
    fun trackClientClickEvent(adData: AdData) {
        val params: MutableMap<String, String> = LinkedHashMap()
        val extras = adData.extras
        if (!extras.isNullOrEmpty()) {
            params.putAll(extras)
            params[StringCodec.decode(byteArrayOf(), byteArrayOf())] =
                extras[StringCodec.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        trackEvent(StringCodec.decode(byteArrayOf(), byteArrayOf()), params)
    }

    /**
     * Returns the same container instance that the provider receives, so changes made by a caller
     * are seen by the next provider call.
     */
    fun getAdContainer(): AdContainer {
        return adContainer
    }

    // 防止短时间内重复调用
    private fun isIntervalElapsed(previousTime: Long): Boolean {
        // Example: with a previous time of 10000, a call at 11000 gives 1000, which is not greater
        // than 1000, so it is dropped; a call at 11001 passes.
        return System.currentTimeMillis() - previousTime > minIntervalMillis
    }
}
