/*
 * Turns an AdMob load result and its paid events into stored fields, listener callbacks and
 * reported events. onResponseInfoReceived keeps the ResponseInfo, takes the loaded adapter's class
 * name and credentials Bundle, and derives subSource, networkPlacementId and admobSourceId from
 * them; the source id must come last because it is computed from subSource. onAdmobLoad marks the
 * ad ready and reports the load, while onPaidEvent converts the paid value, stores it, notifies
 * the listener and reports through saveAdData and reportIncome. lastLoadTime, set through
 * setLoadTime, drives the freshness checks.
 */
package unnamed

import android.os.Bundle
import com.google.ads.mediation.bigoads.BigoAdsCustomEvent
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * AdMob 广告基类：解析加载结果中的中介适配器信息，并处理收益回调
 */
abstract class AdmobAdBase(adConfig: AdConfig,
                           placementId: String,
                           adListener: BaseAdPlatform
) : BaseAdController(adConfig, placementId, StringDecoder.decode(byteArrayOf(), byteArrayOf()), adListener),
    OnPaidEventListener,
    AdRevenueListener {

    /**
     * Stays null until onResponseInfoReceived runs, and is also null when the load delivered no
     * response.
     */
    var responseInfo: ResponseInfo? = null
    var adapterResponseInfo: AdapterResponseInfo? = null
    var lastLoadTime: Long = 0
    /**
     * Maps a keyword to a source id. mapOf keeps insertion order, so the first keyword found wins.
     * resolveSubSource returns the matching key, and resolveSourceId returns the value.
     */
    val keywordSourceMappings = mapOf(
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) to StringDecoder.decode(byteArrayOf(), byteArrayOf()),
    )

    /**
     * Bundle keys that extractPlacementId tries in turn, in the order listed here and below.
     */
    val keyAdSourceId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyAdSourceName = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyAdSubSource = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyPlacementId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyCredentialsId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyAdUnitId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyZoneId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyAdapterClass = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyResponseExtra = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    val keyCustomEventClass = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    /**
     * Each of these is empty until onResponseInfoReceived fills it; getExtra, getCurrency,
     * getRetryJob and both param maps read them.
     */
    var adapterClassName = ""
    var networkPlacementId = ""
    var admobSourceId = ""
    var subSource = ""
    override fun canRetry() = false

    /**
     * readyFlag is set before trackShow and onLoadSuccess run.
     */
    fun onAdmobLoad() {
        Logger.info(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "onAdmobLoad unitId=" + config.unitId + " zoneId=" + config.zoneId + " " + config.adType)
        readyFlag.set(true)
        trackShow()
        onLoadSuccess()
    }

    /** 保存广告数据 */
    fun saveAdData() {
        // May be null, in which case the event carries only the fixed fields below.
        val extra: Map<String, String>? = buildReportParams()
        // The !! throws NullPointerException if createEvent returns null.
        val event = EventReporter.createEvent(512, StringDecoder.decode(byteArrayOf(), byteArrayOf()))!!
        event.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), sessionId)
        event.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), KnownValues.ValueResolver.getOrCreateId(adZoneId, false))
        event.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        event.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), AppInfo.getVersion())
        event.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.getChannel())
        if (extra != null) {
            for (key in extra.keys) {
                // The key comes from the map's own key set and values are non-null Strings, so
                // this lookup does not fail.
                event.put(key, extra[key]!!)
            }
        }
        // Common params are appended before commit, so they are part of the committed event.
        event.appendCommonParams()
        event.commit()
    }

    override fun getRetryJob(): String {
        // Empty until a response has been parsed.
        return admobSourceId
    }

    fun setLoadTime(lastLoadTime: Long) {
        this.lastLoadTime = lastLoadTime
    }

    /** 是否在4小时内，返回true或false */
    fun isFresh(): Boolean {
        // Four hours is 14,400,000 ms.
        return isWithinHours(4)
    }

    /** 执行逻辑后，未更新 lastLoadTime */
    fun isWithinHours(h: Long): Boolean {
        // Strict comparison against h hours in milliseconds. If lastLoadTime was never set it
        // stays 0, the difference is the whole epoch time, and the result is false.
        return (Date().time - lastLoadTime) < h * 60 * 60 * 1000
    }

    /**
     * Null gives "". Otherwise the name is lowercased with the default locale, and the first
     * contained keyword returns its mapped id; with no match the lowercased name itself is
     * returned, e.g. "Foo" gives "foo".
     */
    fun resolveSourceId(subSourceName: String?): String {
        if (null == subSourceName) return ""
        val name = subSourceName.lowercase(Locale.getDefault())
        keywordSourceMappings.forEach { (keyword, sourceId) -> if (name.contains(keyword)) return sourceId }
        return name
    }

    fun markLoadTime() {
        // Passes the current wall-clock millis to setRewardTime.
        setRewardTime(System.currentTimeMillis())
    }

    /**
     * 获取AdMob广告子来源
     * @param adapterClassName 适配器类名
     * @param credentialsBundle 凭证配置 (可为空)
     */
    fun resolveSubSource(adapterClassName: String, credentialsBundle: Bundle?): String {
        // Starts empty, so an exception thrown before the assignment below makes the method return
        // "".
        var sub = ""
        try {
            /** 自定义事件的广告源头 */
            credentialsBundle?.apply {
                // This return leaves resolveSubSource itself, since apply is inline. A custom
                // event of the Bigo class therefore yields a fixed value and skips adapter class
                // parsing.
                if (getString(keyCustomEventClass, "") == BigoAdsCustomEvent::class.java.canonicalName) return StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }
            /** 源头 */
            sub = adapterClassName.takeIf { it.isNotBlank() }?.substringAfterLast(StringDecoder.decode(byteArrayOf(), byteArrayOf()))?.lowercase(Locale.ROOT) ?: adapterClassName
            /** 匹配已知关键字 */
            keywordSourceMappings.forEach { (keyword, _) ->
                if (sub.contains(keyword)) return keyword
            }
            // Reached only when no keyword matched. sub is then the lowercased text after the last
            // delimiter, or the blank class name unchanged.
            return sub
        } catch (e: Exception) {
            // Only logged; the method then returns whatever sub held when the exception was
            // thrown.
            Logger.warn(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "getAdmobSubAdSource error:${e.message}")
        }
        return sub
    }

    /**
     * Returns the sub source as the currency value.
     */
    override fun getCurrency() = subSource

    fun extractPlacementId(credentialsBundle: Bundle?): String {

        // Takes the first non-empty of three keys; a null bundle yields "" here and skips the
        // block below.
        var data =
            credentialsBundle?.getString(keyAdSourceId, "").orEmpty()
                .ifEmpty { credentialsBundle?.getString(keyAdSourceName, "").orEmpty() }
                .ifEmpty { credentialsBundle?.getString(keyAdSubSource, "").orEmpty() }

        /** 依次尝试其余已知键，最后从 JSON 参数中读取 */
        credentialsBundle?.let {
            // Each further key is read only while nothing has been found yet.
            if (data.isEmpty()) data = it.getString(keyPlacementId, "").orEmpty()
            if (data.isEmpty()) data = it.getString(keyCredentialsId, "").orEmpty()
            if (data.isEmpty()) data = it.getString(keyAdUnitId, "").orEmpty()
            if (data.isEmpty()) data = it.getString(keyZoneId, "").orEmpty()
            if (data.isEmpty()) data = it.getString(keyAdapterClass, "").orEmpty()
            if (data.isEmpty()) data = it.getString(keyResponseExtra, "").orEmpty()
            if (data.isEmpty()) {
                // Last resort is a string parameter parsed as JSON. optString gives "" for a
                // missing field, but JSONObject throws JSONException on malformed text and nothing
                // here catches it.
                data = it.getString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "")?.ifEmpty { null }
                    ?.let { metaCredentialBundle -> JSONObject(metaCredentialBundle).optString(StringDecoder.decode(byteArrayOf(), byteArrayOf())) }
                    .orEmpty()
            }
        }

        // A fixed fallback is returned when every source was empty.
        return data.ifEmpty { StringDecoder.decode(byteArrayOf(), byteArrayOf()) }
    }

    override fun getExtra(): String {
        return networkPlacementId
    }

    override fun getExtraParams(): Map<String, String> {
        // Kotlin's toString on a null receiver yields the text "null", so that value appears when
        // no adapter info exists.
        return mapOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()) to adapterResponseInfo?.zzb().toString(), StringDecoder.decode(byteArrayOf(), byteArrayOf()) to adapterClassName)
    }

    override fun buildExtraParams(): MutableMap<String, String> {
        // Adds the same two entries as getExtraParams on top of the superclass map, replacing any
        // entries with the same keys.
        return super.buildExtraParams().also { map: MutableMap<String, String> ->
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = adapterResponseInfo?.zzb().toString()
            map[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = adapterClassName
        }
    }

    /** 保存回调信息且打印日志 */
    override fun onPaidEvent(value: AdValue) {
        // Converts micros to currency units, e.g. 2,500 micros gives 0.0025 and ecpm 2.5. A zero
        // or negative value gives 0.
        val revenue = if (value.valueMicros <= 0) 0.0 else value.valueMicros / 1_000_000.0
        val ecpm = revenue * 1000
        Logger.info(StringDecoder.decode(byteArrayOf(), byteArrayOf()), adType + " [onPaidEvent] unitId=" + unitId + " [revenue=" + revenue + "" + ecpm + "]")
        // Revenue is stored first; then the listener is notified with the extra params, the event
        // is saved and income is reported.
        setRevenue(revenue, ecpm)
        getListener()?.onShowSuccess(adInfo, buildExtraParams())
        saveAdData()
        reportIncome(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    /** 接收并处理 admob 广告数据 */
    fun onResponseInfoReceived(response: ResponseInfo?) {
        // Stored even when null, which clears any earlier response.
        responseInfo = response

        // The Elvis only logs and does not return. With a null response the steps below yield an
        // empty class name and null credentials.
        response ?: Logger.warn(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "onAdmobLoad unitId=" + config.unitId + " zoneId=" + config.zoneId + " " + config.adType + ", responseInfo is null")
        adapterResponseInfo = responseInfo?.loadedAdapterResponseInfo
        adapterClassName = adapterResponseInfo?.adapterClassName.orEmpty()
        /** nullable */
        val credentialsBundle = adapterResponseInfo?.credentials
        // Order matters: admobSourceId is resolved from the subSource computed here.
        subSource = resolveSubSource(adapterClassName, credentialsBundle)
        networkPlacementId = extractPlacementId(credentialsBundle)
        admobSourceId = resolveSourceId(subSourceName = subSource)
        Logger.info(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "admob-parseAdData unitId=${unitId} [subSource=${subSource}] [sourceId=${admobSourceId}] [placementId=${networkPlacementId}], credentials-bundle=${credentialsBundle}")
        Logger.info(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "admob-loadedData:${responseInfo}")
    }
}
