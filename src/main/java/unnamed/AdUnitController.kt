/*
 * Drives one ad unit from a load request through waterfall loading, display and close. A request
 * passes the guard checks in loadAd; loadInternal then fetches the unit's configuration from
 * AdConfigRepository, and startLoadAd filters, orders and de-duplicates its zones before handing
 * them to a BaseAdSource that is built once, along with a SmartWtfLoadTracker. The source reports
 * back through the AdSourceListener callbacks, which update the shared isLoading, isReady and
 * isShowing flags and forward events to the AdUnitClient. A repeating timer and the close path
 * both re-enter loadInternal as loop loads, and loop loads do not report their failures. Showing
 * picks the best cached source and displays it on the main thread.
 */
package unnamed

import android.content.Context
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Orchestrates loading, display, and lifecycle for a single ad unit.
 */
open class AdUnitController(
    private val unitId: String,
    private val adType: String,
    private val listener: AdUnitClient
) : AdProvider, AdSourceListener {

    /**
     * Built on the first load that reaches the waterfall step and reused after that. While it is
     * null, isReady returns false, and cachedAd and getType fall back to their defaults.
     */
    private var loader: BaseAdSource? = null
    /**
     * Held weakly so the controller does not keep a Context alive. It is set by loadAd only after
     * the network and unitId checks pass, and it is read when the loader is built.
     */
    private var contextRef: WeakReference<Context?>? = null
    /**
     * Guards against overlapping loads. It is set before loadInternal, and it is cleared on each
     * failure branch and whenever the tracker or a success callback marks the load as finished.
     */
    private val isLoading = AtomicBoolean(false)
    /**
     * Set in onShowSuccess and cleared on close or by the five-minute fallback timer. While it is
     * true, loadAd refuses with 107 and startLoadAd stops before calling the loader.
     */
    private val isShowing = AtomicBoolean(false)
    /**
     * Set on each load success and cleared when showAd begins.
     */
    private val isReady = AtomicBoolean(false)
    /**
     * Tracks per-zone outcomes of the current waterfall. It is reset with the de-duplicated zone
     * count before each loader call and queried to decide when a load has ended.
     */
    private val waterfallState = SmartWtfLoadTracker(unitId)
    /**
     * Last auto-load interval, in seconds, applied to loopJob. Comparing against it stops the
     * timer from restarting when the configuration has not changed.
     */
    private var reqAutoTime = 0
    /**
     * True for loads the caller asked for. loadInternal sets it to false for timer and close
     * reloads, so their failures are not reported to the listener.
     */
    private val isCallback = AtomicBoolean(true)
    override val currentResult get() = currentResult_ed
    private var currentResult_ed: AdSource? = null
    /**
     * The loader's runner-up source, or null when there is no loader yet.
     */
    override val cachedAd: AdSource?
        get() = loader?.getRunnerUp()
    /**
     * Five-minute fallback that clears isShowing if no close callback arrives. It is replaced on
     * each show success and cancelled on close.
     */
    private var showJob: CoroutineScopeHandle? = null
    private var loopJob: CoroutineScopeHandle? = null
    /**
     * Wall-clock millis of the last close. startLoadAd rejects loads until closeIntervalSeconds
     * have passed since this time.
     */
    private var lastCloseTime: Long = 0L

    /**
     * Runs its guards in a fixed order: network, empty unitId, already loading, then showing. Each
     * failure dismisses the loading dialog, reports its own code (101, 102, 106, 107) and returns
     * without touching isLoading. The controller registers with the config repository before any
     * check, so even a rejected request leaves it registered for config callbacks.
     */
    override fun loadAd(context: Context?, container: AdContainer) {
        // This local copy is only used in the log line. The later guard reads the field again
        // through this.isLoading.
        val isLoading = isLoading.get()
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[loadAd] $adType unitId=$unitId isLoading=$isLoading ${hashCode()}")
        AdConfigRepository.getInstance().addCallback(unitId, this)
        if (!NetworkUtil.isNetworkAvailable()) {
            Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType$unitId, Network is not connected")
            DialogManager.dismissKeyC()
            listener.onAdLoadFailed(
                AdEvent(unitId, adType),
                AdError2(101, fc2.LRU(byteArrayOf(), byteArrayOf()))
            )
            return
        }
        if (unitId.isEmpty()) {
            Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType$unitId")
            DialogManager.dismissKeyC()
            listener.onAdLoadFailed(
                AdEvent(unitId, adType),
                AdError2(102, fc2.LRU(byteArrayOf(), byteArrayOf()))
            )
            return
        }
        contextRef = WeakReference(context)
        EventReporter.reportTimed(fc2.LRU(byteArrayOf(), byteArrayOf()), null, unitId, adType)
        if (this.isLoading.get()) {
            Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType$unitId, AD is isLoading...")
            DialogManager.dismissKeyC()
            listener.onAdLoadFailed(
                AdEvent(unitId, adType),
                AdError2(106, fc2.LRU(byteArrayOf(), byteArrayOf()))
            )
            return
        }
        if (isShowing.get()) {
            Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType$unitId, AD is Showing")
            DialogManager.dismissKeyC()
            listener.onAdLoadFailed(
                AdEvent(unitId, adType),
                AdError2(107, fc2.LRU(byteArrayOf(), byteArrayOf()))
            )
            return
        }
        // Setting the flag before the config lookup means a second loadAd during that lookup is
        // rejected with 106.
        this.isLoading.set(true)
        loadInternal(fc2.LRU(byteArrayOf(), byteArrayOf()))
    }

    /**
     * Returns false when a cached ad was shown at once, and true when a load was started instead.
     * For three ad types it first shows a loading dialog. If that dialog is dismissed for any
     * reason other than one specific value, the listener gets error 109.
     */
    override fun loadToShow(context: Context?, container: AdContainer): Boolean {
        val ready = isReady()
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[loadToShow] $adType unitId=$unitId isReady=$ready ${hashCode()}")
        if (ready) {
            showAd(context, container)
            return false
        }
        if (adType == fc2.LRU(byteArrayOf(), byteArrayOf()) ||
            adType == fc2.LRU(byteArrayOf(), byteArrayOf()) ||
            adType == fc2.LRU(byteArrayOf(), byteArrayOf())
        ) {
            DialogManager.show(context, object : LoadingDialog.DismissListener {
                override fun onDismiss(reason: String) {
                    Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType unitId=$unitId LoadingDialogListener reason=$reason")
                    if (reason != fc2.LRU(byteArrayOf(), byteArrayOf())) {
                        listener.onAdLoadFailed(
                            AdEvent(unitId, adType),
                            AdError2(109, fc2.LRU(byteArrayOf(), byteArrayOf()))
                        )
                    }
                }
            })
        }
        // Called after the dialog is shown, so the dismissKeyC calls in loadAd's failure branches
        // run while the dialog is already up.
        loadAd(context, container)
        return true
    }

    /**
     * Starts the waterfall load for the given configuration.
     */
    open fun loadWithConfig(config: BidData, reason: String) {
        startLoadAd(config, reason)
    }

    /**
     * Applies its gates in order: closed presentation (202), request cap (203), close interval
     * (205), no zones (201), no supported zones (204), then a waterfall still running (206).
     * Failures go to the listener only while isCallback is true.
     */
    fun startLoadAd(config: BidData, reason: String) {
        val presentation = config.presentation()
        if (presentation != null && !presentation.isOpen()) {
            Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), "ad is closed, id:$unitId, adType:$adType")
            if (isCallback.get()) {
                isLoading.set(false)
                DialogManager.dismissKeyC()
                listener.onAdLoadFailed(createResult(), AdError2(202, fc2.LRU(byteArrayOf(), byteArrayOf())))
            }
            isLoading.set(false)
            return
        }
        // Counter of shown ads, incremented in onShowSuccess and stored under "req_max_t" plus
        // unitId. For example, with a cap of 3 and a counter at 3, every further load is refused.
        val reqCount = PreferenceStore.getInt(L_PREF + unitId, 0, true)
        // With no presentation or no cap the limit is Int.MAX_VALUE, so this branch never
        // triggers.
        val maxCount = config.presentation()?.maxRequestCount() ?: Int.MAX_VALUE
        if (reqCount >= maxCount) {
            Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
            isLoading.set(false)
            if (isCallback.get()) {
                DialogManager.dismissKeyC()
                listener.onAdLoadFailed(
                    createResult(),
                    AdError2(203, fc2.LRU(byteArrayOf(), byteArrayOf()))
                )
                return
            }
        } else {
            val elapsed = System.currentTimeMillis() - lastCloseTime
            // Worked example: closeIntervalSeconds 30 gives 30000 ms. A load 12 s after a close
            // has elapsed 12000, which is below 30000, so it is rejected with 205.
            val intervalMs = (config.presentation()?.closeIntervalSeconds() ?: 0) * 1000
            if (elapsed < intervalMs) {
                Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), "" + config.presentation()?.closeIntervalSeconds() + " closeInternal continue...")
                isLoading.set(false)
                if (isCallback.get()) {
                    DialogManager.dismissKeyC()
                    listener.onAdLoadFailed(createResult(), AdError2(205, fc2.LRU(byteArrayOf(), byteArrayOf())))
                    return
                }
            } else {
                // The auto-load timer and load tracking start only after the cap and interval
                // checks pass.
                scheduleAutoLoop(config)
                trackLoad(reason)
                Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "startLoadAd unitId=$unitId adType=$adType isCallback:${isCallback.get()} isLoading=${isLoading.get()}")
                if (config.zones().isEmpty()) {
                    Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType AD loadAd, Ad Config Is Empty, isCallback:${isCallback.get()}")
                    if (isCallback.get()) {
                        isLoading.set(false)
                        DialogManager.dismissKeyC()
                        listener.onAdLoadFailed(
                            AdEvent(config.requestUnitId(), config.requestAdType()),
                            AdError2(201, fc2.LRU(byteArrayOf(), byteArrayOf()))
                        )
                        return
                    }
                } else {
                    val adapters = mutableListOf<AdRequest2>()
                    // Sorts the config's own list in place, highest getPriority first, so later
                    // reads of zones() see this order.
                    config.zones().sortWith(ZonePriorityComparator())
                    // Shared by every zone, so a zoneId already taken by an earlier,
                    // higher-priority zone is dropped from the later ones.
                    val seenZoneIds = mutableSetOf<String?>()
                    var totalZoneIdSize = 0
                    for (adParam in config.zones()) {
                        val knownValues = KnownValues.helper
                        // A zone is skipped when its network and platform pair is not listed, or
                        // when its network does not serve the requested ad type.
                        if (!knownValues.isListed(adParam.networkName(), adParam.platformName())) {
                            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "Unsupported advertising platforms[" + adParam.displayName() + "]")
                        } else if (!knownValues.containsInCategory(config.requestAdType(), adParam.networkName())) {
                            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "Unsupported ad type:[" + config.requestAdType() + "]")
                        } else {
                            // Mutates the config's params. Zones A [z1, z2] and B [z2, z3] leave B
                            // with [z3] and give a total of 3.
                            adParam.params().removeAll { isDuplicateZone(seenZoneIds, it) }
                            totalZoneIdSize += adParam.params().size
                            adapters.add(adParam)
                        }
                    }
                    if (adapters.isEmpty()) {
                        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType AD loadAd, Network Adapter Is Null, isCallback:${isCallback.get()}")
                        if (isCallback.get()) {
                            isLoading.set(false)
                            DialogManager.dismissKeyC()
                            listener.onAdLoadFailed(
                                AdEvent(config.requestUnitId(), config.requestAdType()),
                                AdError2(204, fc2.LRU(byteArrayOf(), byteArrayOf()))
                            )
                            return
                        }
                    } else if (waterfallState.isLoading()) {
                        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType ad is still requested")
                        if (isCallback.get()) {
                            isLoading.set(false)
                            DialogManager.dismissKeyC()
                            listener.onAdLoadFailed(
                                AdEvent(config.requestUnitId(), config.requestAdType()),
                                AdError2(206, fc2.LRU(byteArrayOf(), byteArrayOf()))
                            )
                        }
                    } else {
                        // The tracker is sized by the de-duplicated zone-id count, which it uses
                        // to tell when every zone has reported.
                        waterfallState.reset(totalZoneIdSize)
                        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "startLoadAd unitId=$unitId adType=$adType totalZoneIdSize=$totalZoneIdSize")
                        if (loader == null) {
                            // The strategy is fixed when the loader is created. A later change to
                            // usesSmartWtf does not affect an existing loader.
                            val strategy = if (config.presentation()?.usesSmartWtf() == true) {
                                fc2.LRU(byteArrayOf(), byteArrayOf())
                            } else {
                                fc2.LRU(byteArrayOf(), byteArrayOf())
                            }
                            val holder = CallbackHolder(
                                unitId, adType, strategy,
                                listener.getAdContainer(),
                                WeakReference(contextRef?.get()), this
                            )
                            loader = AdSourceFactoryRegistry.instance.resolve(holder)
                        }
                        // Checked again here because loop loads reach this point without passing
                        // loadAd's isShowing guard.
                        if (isShowing.get()) {
                            isLoading.set(false)
                            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType ad loop load， ad is showing")
                            return
                        }
                        isLoading.set(true)
                        // Passes isCallback so the loader knows whether this is a caller-requested
                        // load or a loop load.
                        loader!!.loadAd(isCallback.get(), reason, adapters, waterfallState)
                    }
                }
            }
        }
    }

    /**
     * isLoopCheck is true for timer and close reloads. With no cached config, it asks the
     * repository to load one with this controller as callback and returns. With a stale config, it
     * starts a refresh and still loads with the current one.
     */
    fun loadInternal(reason: String, isLoopCheck: Boolean = false) {
        isCallback.set(!isLoopCheck)
        val config = AdConfigRepository.getInstance().getOrLoad(unitId, adType, false)
        if (config == null) {
            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
            AdConfigRepository.getInstance().load(unitId, config, true, reason, this)
            return
        }
        if (config.needsRefresh()) {
            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
            AdConfigRepository.getInstance().load(unitId, config, false, reason, this)
        }
        loadWithConfig(config, reason)
    }

    fun scheduleAutoLoop(config: BidData) {
        // With no interval configured, seconds is 0. That matches the initial reqAutoTime, so no
        // timer is started.
        val seconds = config.presentation()?.autoLoadInterval() ?: 0
        if (reqAutoTime != seconds) {
            reqAutoTime = seconds
            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType ad start loop check ad is ready and load reqAutoTime=$reqAutoTime")
            loopJob?.cancel()
            loopJob = startTimer(TimeUnit.SECONDS.toMillis(reqAutoTime.toLong()))
        }
    }

    /**
     * Runs autoLoadCheck first after one period and then once every period.
     */
    fun startTimer(delayMillis: Long): CoroutineScopeHandle =
        TimerScheduler.scheduleRepeating(
            scope = TimerScheduler.defaultScope,
            initialDelay = delayMillis,
            period = delayMillis,
            restartable = true
        ) { autoLoadCheck(this) }

    /**
     * Clears isReady, asks the loader for the best source and stores it as the current result. If
     * there is one, it is shown on the main thread. The method returns true in both branches.
     */
    override fun showAd(context: Context?, container: AdContainer): Boolean {
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[showAd] $adType unitId=$unitId adConfig=$container ${hashCode()}")
        isReady.set(false)
        val cacheResult = loader?.selectBestSource(true)
        // Overwritten even when no source is found, so onPause and resetShowing then act on null.
        currentResult_ed = cacheResult?.source()
        if (cacheResult != null && currentResult_ed != null) {
            val cached = cacheResult
            ThreadUtils.runOnMain { showOnMainThread(container, cached, this, context) }
        } else {
            Logger.logWarn(fc2.LRU(byteArrayOf(), byteArrayOf()), "[showAd] $adType unitId=$unitId show error: cache is null")
        }
        return true
    }

    /**
     * One reason value is not reported. Every other reason is sent as a timed event with the
     * reason as its single parameter.
     */
    fun trackLoad(reason: String) {
        if (reason == fc2.LRU(byteArrayOf(), byteArrayOf())) return
        Logger.logDebugTracker(fc2.LRU(byteArrayOf(), byteArrayOf()), "track load $adType$unitId")
        val params = mutableMapOf<String, String>()
        params[fc2.LRU(byteArrayOf(), byteArrayOf())] = reason
        EventReporter.reportTimed(fc2.LRU(byteArrayOf(), byteArrayOf()), params, unitId, adType)
    }

    /**
     * The listener is called before isLoading is cleared, so a loadAd made from inside that
     * callback is refused with 106.
     */
    open fun notifyLoadFailed(error: AdError2) {
        listener.onAdLoadFailed(AdEvent(unitId, adType), error)
        isLoading.set(false)
    }

    /**
     * The ids come from the repository's current config, so both are null when it holds none.
     */
    fun createResult(zoneId: String = "", price: String = ""): AdEvent {
        val config = AdConfigRepository.getInstance().getOrLoad(unitId, adType, false)
        return AdEvent(config?.unitId, config?.adType, zoneId, price)
    }

    /**
     * Under the V3 strategy, unless the V2 intercept flag is set, isLoading stays true because the
     * waterfall keeps running. Otherwise the load ends here. In both cases isReady is set, the
     * tracker records the zone, and the listener gets an event carrying the source.
     */
    override fun onLoadSuccess(source: AdSource) {
        val zondIe = source.zoneId()
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onLoadSuccess] unitId=$unitId adType=$adType zondId=$zondIe networkType=${source.networkType()} 【isLoading=${isLoading.get()}】ad isCallback=$isCallback")
        val tag: String
        val message: String
        if (!waterfallState.isV2SmartWtfCanIntercept && waterfallState.isV3Strategy()) {
            tag = fc2.LRU(byteArrayOf(), byteArrayOf())
            message = "unitId=$unitId V3-Wtf not Finish___"
        } else {
            isLoading.set(false)
            tag = fc2.LRU(byteArrayOf(), byteArrayOf())
            message = "unitId=$unitId zondIe=$zondIe adType=$adType ==== Nice! Load Finish ===="
        }
        Logger.logInfo(tag, message)
        isReady.set(true)
        waterfallState.onLoadSuccess(source.zoneId())
        listener.onAdShown(createResult().also { it.attachSource(source) })
    }

    /**
     * The load ends only when the tracker reports that this failure finished the waterfall or that
     * all zones are done. Only then is 303 reported, and only for caller-requested loads.
     */
    override fun onLoadFailed(event: AdEvent, error: AdError2) {
        val zondIe = event.zoneId()
        val loading = isLoading.get()
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onLoadFailed] unitId=$unitId zondIe=$zondIe adType=$adType 【isLoading=$loading】 ad isCallback=$isCallback error=$error")
        val loadFailFinish = waterfallState.onLoadFailed(zondIe)
        val allFinish = waterfallState.isLoadFinish()
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$unitId zondIe=$zondIe adType=$adType loadFailFinish=$loadFailFinish allFinish=$allFinish isLoading=$loading")
        if (loadFailFinish || allFinish) {
            isLoading.set(false)
            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$unitId zondIe=$zondIe adType=$adType ==== Nice! Load Finish ====")
            if (isCallback.get()) {
                listener.onAdLoadFailed(event, AdError2(303, fc2.LRU(byteArrayOf(), byteArrayOf())))
            }
        }
    }

    /**
     * Increments the show counter that startLoadAd checks against its request cap. It then marks
     * the ad as showing and arms a five-minute fallback, which reactivates the current source and
     * clears isShowing if no close arrives.
     */
    override fun onShowSuccess(event: AdEvent, params: Map<String, Any?>) {
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onShowSuccess] unitId=$unitId adType=$adType")
        val ps = PreferenceStore
        val maxReqT = ps.getInt(L_PREF + unitId, 0, true)
        ps.putValue(L_PREF + unitId, maxReqT + 1, true)
        isShowing.set(true)
        // Cancelling first keeps at most one fallback pending.
        showJob?.cancel()
        showJob = TimerScheduler.scheduleOnce(
            scope = TimerScheduler.scope(),
            delayMillis = TimeUnit.MINUTES.toMillis(5),
            keyHash = 0,
            restartable = false
        ) { resetShowing(this) }
        listener.onAdDisplayed(event)
    }

    override fun onShowFailed(event: AdEvent, error: AdError2) {
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onShowFailed] unitId=$unitId adType=$adType")
        listener.onAdError(event, error)
    }

    override fun onVideoStarted(event: AdEvent) {
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onVideoStarted] unitId=$unitId adType=$adType")
        listener.onAdLoaded(event)
    }

    override fun onVideoComplete(event: AdEvent) {
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onVideoComplete] unitId=$unitId adType=$adType")
        listener.onAdImpression(event)
    }

    override fun onRewarded(event: AdEvent) {
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onRewarded] unitId=$unitId adType=$adType")
        listener.onAdRewarded(event)
    }

    override fun onAdClicked(event: AdEvent) {
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onAdClicked] unitId=$unitId adType=$adType")
        listener.onAdClicked(event)
    }

    override fun onAdClosed(event: AdEvent) {
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[216-onClose] unitId=$unitId adType=$adType showJob=$showJob")
        handleClose(event, true)
    }

    /**
     * Records the close time, which starts the close-interval window. When the config sets
     * reloadOnClose, and the ad type is not one specific excluded type, it starts a loop reload
     * unless a load is already running.
     */
    fun handleClose(event: AdEvent?, callback: Boolean) {
        showJob?.cancel()
        // The closed ad is done with: its platform makes a new one for the next load
        (event?.adSource as? AbstractBannerAd)?.destroy()
        lastCloseTime = System.currentTimeMillis()
        isShowing.set(false)
        if (event != null && callback) {
            listener.onAdClosed(event)
        }
        val config = AdConfigRepository.getInstance().getOrLoad(unitId, adType)
        if (config != null && config.presentation()?.reloadOnClose() == true && adType != fc2.LRU(byteArrayOf(), byteArrayOf())) {
            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$unitId adType=$adType ad close and load")
            if (!isLoading.get()) {
                loadInternal(fc2.LRU(byteArrayOf(), byteArrayOf()), true)
            } else {
                Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$unitId adType=$adType ad loading...")
            }
        }
    }

    /**
     * Only clears isLoading when the tracker says every zone is done. The listener is not called
     * here.
     */
    override fun onWaterfallEnd() {
        val allFinish = waterfallState.isLoadFinish()
        Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType unitId=$unitId onWaterfallEnd isLoadFinish=$allFinish")
        if (allFinish) {
            isLoading.set(false)
            Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "$adType unitId=$unitId onWaterfallEnd ==== Nice! Load Finish ====")
        }
    }

    override fun getType(): String = loader?.type ?: fc2.LRU(byteArrayOf(), byteArrayOf())

    /**
     * Marks the shown source inactive. resetShowing sets it back to active when the fallback timer
     * fires.
     */
    override fun onPause() {
        currentResult_ed?.isActive = false
    }

    /**
     * Based on the loader's cache rather than the isReady flag.
     */
    override fun isReady(): Boolean = loader?.hasCachedAd() ?: false

    fun getAdType() = adType
    fun getUnitId() = unitId
    fun getListener() = listener
    /**
     * Lets outside code clear a stuck loading flag without touching any other state.
     */
    fun resetLoading() {
        isLoading.set(false)
    }

    /**
     * Orders zones by descending priority: two named values rank 2 and 1, everything else 0.
     * sortWith is stable, so zones of equal rank keep their config order.
     */
    class ZonePriorityComparator : Comparator<AdRequest2> {
        override fun compare(first: AdRequest2, second: AdRequest2): Int {
            return compareValues(getPriority(second.priority), getPriority(first.priority))
        }
    }

    companion object {
        private const val L_PREF = "req_max_t"

        /**
         * Null or unmatched priorities rank 0.
         */
        private fun getPriority(priority: String?): Int {
            if (priority == fc2.LRU(byteArrayOf(), byteArrayOf())) return 2
            if (priority == fc2.LRU(byteArrayOf(), byteArrayOf())) return 1
            return 0
        }

        private fun resetShowing(controller: AdUnitController) {
            controller.currentResult_ed?.isActive = true
            controller.isShowing.set(false)
        }

        /**
         * Skips the tick while a load is running. The next tick tries again.
         */
        private fun autoLoadCheck(controller: AdUnitController) {
            val isLoading = controller.isLoading.get()
            if (!isLoading) {
                Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[AutoLoad Check Cache] adType=${controller.adType} unitId=${controller.unitId}")
                controller.loadInternal(fc2.LRU(byteArrayOf(), byteArrayOf()), true)
            } else {
                Logger.logInfo(fc2.LRU(byteArrayOf(), byteArrayOf()), "[AutoLoad Check Cache] unitId=${controller.unitId} isLoading=$isLoading continue...")
            }
        }

        /**
         * Copies the result's config onto the container before showing. It shows currentResult_ed,
         * which is the source showAd last stored.
         */
        private fun showOnMainThread(
            container: AdContainer,
            result: AdSourceResult,
            controller: AdUnitController,
            context: Context?
        ) {
            container.sourceConfig = result.sourceConfig
            controller.currentResult_ed?.show(container, context)
        }

        /**
         * Set.add returns false for a value already present, so only the first occurrence of each
         * zoneId is kept, and a null zoneId is kept only once.
         */
        private fun isDuplicateZone(seenZoneIds: MutableSet<String?>, param: BasicParam): Boolean =
            !seenZoneIds.add(param.zoneId)
    }
}
