/*
 * Builds analytics event maps for a banner-style ad and sends them through EventReporter at each
 * stage: before load, load failure or timeout, response, show, reward, close, revenue, income and
 * dismiss. Every event starts from createEventMap, which gathers ids, bid fields and platform
 * names, and many events then merge the stored response's params and add revenue, extra, currency
 * and an elapsed-time value. Three timestamps shared across calls drive those times: startTime is
 * reset in onBeforeLoad, showTime in trackShow, and rewardTime only by setRewardTime or a direct
 * field write. initPlacement stores the response through setResponse, and the later events read
 * that stored response; the view helpers at the end only place, show, hide or clear the banner.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class BaseAdController(
    adConfig: AdConfig,
    unitId: String,
    sdkName: String,
    listener: BaseAdPlatform
) : AbstractBannerAd(adConfig, unitId, sdkName, listener) {

    /**
     * Set only by setRewardTime or a direct write; trackReward, trackClose and trackRevenue all
     * time from it, and it stays 0 until something sets it.
     */
    @JvmField
    var rewardTime = 0L

    /**
     * Stamped by trackShow and read by the time values of later events; it stays 0 until trackShow
     * has run.
     */
    @JvmField
    var showTime = 0L

    /**
     * Assigned in setResponse; each params merge below reads it, and a null response or empty
     * params skips the merge.
     */
    @JvmField
    var response: AdData? = null

    /**
     * Starts at construction time and is reset by onBeforeLoad, so a load with no onBeforeLoad
     * times onLoadFail, onLoadTimeout and trackShow from when the object was built.
     */
    @JvmField
    var startTime = System.currentTimeMillis()

    /**
     * Decoded once per instance; initPlacement uses it as the lookup key into the response map.
     */
    @JvmField
    val placementKey: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    /**
     * Filled by initPlacement, defaulting to "" when the response or the key is missing;
     * reportIncome passes it into AdIncome.
     */
    @JvmField
    var placementId: String = ""

    /** 构造广告事件的公共参数 */
    fun createEventMap(eventType: String): MutableMap<String, String> {
        // The id comes from adZoneId together with a flag that is true only when eventType equals
        // one decoded value. The LinkedHashMap keeps keys in insertion order, and a later put
        // under an existing key replaces its value without moving it.
        val currentUuid = KnownValues.ValueResolver.getOrCreateId(adZoneId, eventType == StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        val map = LinkedHashMap<String, String>()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currentUuid
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = sessionId
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = config.adUnitId
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = config.adUnitId
        // Null bid fields are stored as "" so every value in the map is non-null.
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = bidToken ?: ""
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = bidSourceId ?: ""
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = config.adSourceName
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.resolveKey(config.adPlatform, eventType)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = config.adPlatform
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = platformCode
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = sourceName
        return map
    }

    override fun getPlacementId(): String = placementId

    override fun initPlacement(container: AdContainer, context: Context?): Boolean {
        // Missing response or missing key both yield "", so the method never fails here and always
        // returns true.
        placementId = container.response?.get(placementKey) ?: ""
        // Registration comes before setResponse, so the platform already knows this controller
        // when the response event is sent.
        getPlatform().register(this)
        setResponse(container.response)
        return true
    }

    /** 上报带错误码与错误信息的事件 */
    open fun trackEvent(code: String, message: String) {
        // Params are merged before code and message, so those two entries replace any param with
        // an equal key; the one entry set from params defaults to "" when that param is absent.
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = code
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = message
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(showTime).toString()

        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map, config.adUnitId, config.adPlatform)
    }

    open fun setResponse(response: AdData?) {
        // The base map is built before the new response is stored, but the params merged below
        // come from the argument, not the old field.
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        // Storing even a null response clears the previous one, so later events stop merging its
        // params.
        this.response = response
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(showTime).toString()

        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map, config.adUnitId, config.adPlatform)
    }

    open fun reportIncome(unitId: String) {
        // The defaults apply to any other subclass; the first matching type check wins, so a class
        // that is both AbstractAmazonMaxAd and AdRevenueListener takes the first branch.
        var mAdType = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        var mZoneId = adZoneId
        var mSourceName = sourceName

        if (this is AbstractAmazonMaxAd) {
            mAdType = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            mZoneId = this.extra
            mSourceName = this.currency
        } else if (this is AdRevenueListener) {
            // In this branch the ad type comes from sourceName, and zone and source name are taken
            // from extra and currency.
            mAdType = sourceName
            mZoneId = extra
            mSourceName = currency
        }
        val income = AdIncome(
            mAdType,
            mZoneId,
            mSourceName,
            getRevenue(),
            config.adFormat,
            placementId
        )
        // ecpm is read twice, here for the log and again as a Float for saveLastEcpm, so both uses
        // depend on the property returning the same value each time.
        val ecpmStr = ecpm
        Logger.logDebug(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "AdIncome=" + income + "" + ecpmStr)
        AdTracker.getInstance().trackIncome(income)
        SmartWtfManager.saveLastEcpm(unitUUID, ecpm.toFloat())
    }

    override fun onBeforeLoad() {
        // Resetting startTime here makes the elapsed times in onLoadFail, onLoadTimeout and
        // trackShow measure from this load attempt.
        startTime = System.currentTimeMillis()
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map, config.adUnitId, config.adPlatform)
    }

    override fun onLoadFail(errorCode: String, message: String) {
        val errMap = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        errMap[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = errorCode
        errMap[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = message
        // Elapsed time is derived from startTime, so it reflects the time since onBeforeLoad, or
        // since construction if onBeforeLoad never ran.
        errMap[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(startTime).toString()
        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), errMap, config.adUnitId, config.adPlatform)
    }

    override fun onLoadTimeout() {
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(startTime).toString()
        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map, config.adUnitId, config.adPlatform)
    }

    open fun trackReward() {
        // Same build as trackClose, only with a different event name, log text and decoded values.
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        // Timing is based on rewardTime, which must be set through setRewardTime first; otherwise
        // the value is derived from 0.
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(rewardTime).toString()
        Logger.debug(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "rewarded track, adtype: " + config.adFormat + "" + config.placementName + ", time:" + rewardTime
        )
        // Unlike most events, this one is reported under placementName and adFormat instead of
        // adUnitId and adPlatform.
        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map, config.placementName, config.adFormat)
    }

    open fun trackClose() {
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(rewardTime).toString()
        Logger.debug(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            "close ad track, adtype: " + config.adFormat + "" + config.placementName + ", time:" + rewardTime
        )
        // As in trackReward, the report is keyed by placementName and adFormat.
        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map, config.placementName, config.adFormat)
    }

    fun setRewardTime(time: Long) {
        rewardTime = time
    }

    fun onNotReady(tag: String) {
        Logger.logInfo(tag, config.adFormat + " not ready")
        // The event is logged before notifyError, so the report exists even if a listener reacts
        // to the error by tearing the ad down.
        trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        notifyError(307, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    fun onShowFailed2(tag: String) {
        Logger.logInfo(tag, config.adFormat + " show failed, activity is empty or has been finished")
        trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        // Uses its own code, 3078, distinct from the not-ready code 307.
        notifyError(3078, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    fun onShowError(tag: String, ex: Exception) {
        Logger.logError(tag, config.adFormat + " show error " + ex.message)
        val codeFormat = config.adFormat
        // The code is picked by comparing adFormat with two decoded values in order; the first
        // match gives 311, the second 312 and any other format 313.
        val code = when {
            codeFormat == StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> 311
            codeFormat == StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> 312
            else -> 313
        }
        val messageFormat = config.adFormat
        // The message follows the same two comparisons, so code and message always come from the
        // same branch.
        val message = when {
            messageFormat == StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> "In Banner Layout Error:${ex.message}"
            messageFormat == StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> "In Native Layout Error:${ex.message}"
            else -> "Show AD Error:${ex.message}"
        }
        // The error is tracked before listeners are notified, in the same order as the other error
        // helpers.
        trackEvent(code.toString(), message)
        notifyError(code, message)
    }

    open fun trackShow() {
        // showTime is stamped before the map is built, so the elapsed value below covers load
        // start to show; for example startTime 1000 and showTime 4000 pass 3000 to clampToOneHour.
        showTime = System.currentTimeMillis()
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = powerIndex
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.clampToOneHour(showTime - startTime).toString()
        // Subclass extras go in last, so they replace any base entry with an equal key.
        map.putAll(getExtraParams())
        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map, config.adUnitId, config.adPlatform)
    }

    /**
     * Hook for subclasses; the empty default leaves trackShow's map unchanged.
     */
    open fun getExtraParams(): Map<String, String> = emptyMap()

    open fun buildExtraParams(): MutableMap<String, String> {
        // Params are merged after extra and currency, so a param with an equal key replaces them,
        // while the revenue entry set afterwards wins over params.
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(showTime).toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        // With a null response or empty params, the revenue entry is never added, so the map has
        // no revenue value.
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        return map
    }

    open fun buildReportParams(): Map<String, String> {
        // The body matches buildExtraParams but returns a read-only Map; reportDisplayed sends
        // this result, so an override changes that event.
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(showTime).toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        return map
    }

    open fun trackLoad() {
        val eventType = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // The same event name is used both to build the map and as reportTimed's event type.
        val map = createEventMap(eventType)
        // Only one entry is copied from params, with no full merge, so the rest of the response
        // params stay out of this event.
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        EventReporter.reportTimed(eventType, map, config.adUnitId, config.adPlatform)
    }

    open fun trackFill() {
        val eventType = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // Built the same way as trackLoad; only the event name differs.
        val map = createEventMap(eventType)
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        EventReporter.reportTimed(eventType, map, config.adUnitId, config.adPlatform)
    }

    open fun trackRevenue() {
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        // Timing here is derived from rewardTime, not showTime.
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(rewardTime).toString()
        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map, config.adUnitId, config.adPlatform)
    }

    fun reportLoad() {
        // Revenue is set before the params merge, so a param with an equal key replaces it, unlike
        // buildExtraParams where revenue is set afterwards.
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(showTime).toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        // reportSimple takes no unit id or platform, unlike the reportBasic calls.
        EventReporter.reportSimple(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map)
    }

    fun reportDismiss() {
        // Same build as reportLoad, with revenue likewise open to being replaced by params; only
        // the event name differs.
        val map = createEventMap(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = TimeUtils.millisSinceWithinHour(showTime).toString()
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = extra
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = KnownValues.ValueResolver.normalize(currency)
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = currency
        map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = getRevenue().toString()
        response?.params?.takeIf { it.isNotEmpty() }?.let { params ->
            map.putAll(params)
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] ?: ""
        }
        EventReporter.reportSimple(StringDecoder.decode(byteArrayOf(), byteArrayOf()), map)
    }
    /** Puts a banner's [view] in [group], centred in a frame of its own; returns the frame. */
    fun addBannerView(group: ViewGroup, view: View): FrameLayout {
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is detached from any current parent first, because Android throws
        // IllegalStateException when a child that already has a parent is added. The frame then
        // centres it at its own size and fills the group's width.
        val frame = FrameLayout(group.context)
        frame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        group.addView(frame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return frame
    }

    /** Takes the ad off screen; unless [keep], it is done with. */
    override fun cleanAd(keep: Boolean) {
        // With keep true nothing changes, so the flags and views stay as they are.
        if (!keep) {
            readyFlag.set(false)
            showingFlag.set(false)
            // All of the container's child views are removed, not only the banner frame; a null
            // container or viewGroup skips this.
            container?.viewGroup?.removeAllViews()
        }
    }

    override fun retryLoad(context: Context?) {
        // Only the loading flag is set; no load request is made here.
        loadingFlag.set(true)
    }

    /** Puts the shown banner ([view] in [group]) back on screen. */
    open fun showBanner(view: View?, group: ViewGroup?) {
        // Only the group's visibility changes; view is unused, and a null group makes this a
        // no-op.
        group?.visibility = View.VISIBLE
    }

    /** Takes the shown banner off screen; it stays loaded. */
    open fun hideBanner(view: View?, group: ViewGroup?) {
        // INVISIBLE keeps the group's layout space, so surrounding views do not shift while the
        // banner is hidden.
        group?.visibility = View.INVISIBLE
    }

    open fun onBannerShown(view: View?, group: ViewGroup?) {
    }

    /** Reports that the ad is on screen. */
    fun reportDisplayed() {
        // The parameters come from buildReportParams, so a subclass override of that method
        // changes what this event carries.
        EventReporter.reportBasic(StringDecoder.decode(byteArrayOf(), byteArrayOf()), buildReportParams(), config.adUnitId, config.adPlatform)
    }
}
