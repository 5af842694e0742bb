/*
 * Fetches the ad configuration for one key over HTTP, caches it in PreferenceStore and reports
 * each step as a timed analytics event. sendRequest asks an AdRequestGuard for permission, then
 * builds and encrypts the parameters, attaches the stored ETag and posts with this object as the
 * ResponseListener, so the result returns through onResponse or onFailure. On code 200 the server
 * ETag is compared with the stored one to choose between merging the new data into the cached
 * config and treating the whole response as new config, subject to a channel check. The parsed
 * BidData goes to the AdConfigSource listener, and failures reach it as codes 103, 104 or 105.
 * requestId and lastRequestTime are set when a request starts and read by every later report of
 * that attempt.
 */
package unnamed

import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class AdConfigApi(
    private val configKey: String, // adInfo 本地存储的key值
    private val requestTask: AdUnitController,
    private var etag: String?,
    private val cacheEnabled: Boolean,
    private val slotId: String, // adSlot
    private val listener: AdConfigSource // 回调监听
) : ResponseListener {
    /**
     * Used as a prefix on configKey to form the preference key of the cached config, while the
     * ETag is stored under configKey plus "etag".
     */
    private val configPrefix = requestTask.getAdType()
    private val requestGuard = AdRequestGuard()
    private val requestInFlight = AtomicBoolean(false)
    private var adInfoRequestUrl = ""
    /**
     * Set just before the POST, so the elapsed times in the success, failure and error reports
     * cover the network round trip.
     */
    private var lastRequestTime = 0L
    /**
     * Regenerated in reportRequestStart and copied by buildParams into every report, which ties
     * the start, result and failure events of one attempt together.
     */
    private var requestId = ""
    /**
     * 发送广告信息拉取请求
     */
    fun sendRequest() {
        // When the guard intercepts, no network call is made and the listener gets code 103 at
        // once, the same code as a network failure.
        if (!requestGuard.shouldIntercept()) {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
            requestGuard.incrementLoadCount()
            val startTime = System.currentTimeMillis()

            // 请求地址和请求参数
            adInfoRequestUrl = requestGuard.getRequestUrl()
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "ad adInfo request url：$adInfoRequestUrl")
            val requestParams = AdRequestBuilder.buildRequestParams(ActivityTracker.context, configKey, configPrefix)

            // 组装请求参数
            var postStr = requestParams.toString()
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "ad request origin params：$requestParams")

            // 加密adInfo内容
            try {
                // If encryption throws, postStr keeps the plain JSON text and the request still
                // goes out with it.
                postStr = ParamEncryptor.encrypt(postStr.toByteArray())
                Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "ad request params encrypt：$postStr")
            } catch (e: Exception) {
                Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "ad request error：$e")
            }

            // 构造请求头
            etag = PreferenceStore.getString(configKey + "etag")
            // etag was just reread from preferences, so the header carries the value that
            // onResponse last saved, not the constructor argument.
            val headers = AdRequestBuilder.buildHeaders(postStr, etag, startTime)
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "ad request headers：$headers")

            // 组装请求体
            val body = AdRequestBuilder.buildBody(postStr, startTime)
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "ad request post body：$body")

            val requestBody = body.toRequestBody(fc2.LRU(byteArrayOf(), byteArrayOf()).toMediaTypeOrNull())
            // Order matters: the timestamp and the new requestId from reportRequestStart must
            // exist before the POST, because either callback may read them.
            lastRequestTime = System.currentTimeMillis()
            // The request URL fills the configKey slot of buildParams here.
            reportRequestStart(adInfoRequestUrl, requestGuard.consecutiveFailures)
            OkHttpRequester.postWithoutRetry(adInfoRequestUrl, requestBody, headers, this)
        } else {
            listener.onError(configKey, 103, fc2.LRU(byteArrayOf(), byteArrayOf()), cacheEnabled)
        }
    }

    override fun onResponse(url: String, response: String) {
        // The guard is reset on any response, so a body that later fails to parse does not count
        // as a consecutive failure.
        requestInFlight.set(false)
        requestGuard.reset()
        try {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "Get AdConfig success content：$response")

            val responseJson = JSONObject(response)
            val code = responseJson.optInt(fc2.LRU(byteArrayOf(), byteArrayOf()))
            val msg = responseJson.optString(fc2.LRU(byteArrayOf(), byteArrayOf()))
            val data = responseJson.optString(fc2.LRU(byteArrayOf(), byteArrayOf()))
            val newETag = responseJson.optString(fc2.LRU(byteArrayOf(), byteArrayOf()))

            // Only the JSON code field decides success; the HTTP layer already delivered a body.
            if (code == 200) {
                var shouldSaveCache = true
                // 请求成功
                val localCacheETag = PreferenceStore.getString(configKey + "etag")
                Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "[serverETag=$newETag，LocalCache eTag=$localCacheETag]")

                // 本地标记对比
                var bidData: BidData?
                // 根据ETag对比结果 判断是否需要本地走缓存
                val requestType: String = if (localCacheETag == newETag) { // 本地走缓存，data字段存入本地缓存内容中
                    Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
                    // Matching ETags mean the cached config is reused: it is reloaded, the
                    // response's data and new ETag are written into it, it is saved back and then
                    // parsed.
                    val localCacheContent = PreferenceStore.getString(configPrefix + configKey)
                    // JSONObject throws if no usable config is cached, which lands in the catch
                    // below and reports code 105.
                    val newContentResponse = JSONObject(localCacheContent).put(fc2.LRU(byteArrayOf(), byteArrayOf()), data)
                    newContentResponse.put(fc2.LRU(byteArrayOf(), byteArrayOf()), newETag)
                    PreferenceStore.putValue(configPrefix + configKey, newContentResponse.toString())
                    bidData = AdInfoParser.parseAdInfoAndTrack(newContentResponse.toString(), configKey)
                    shouldSaveCache = true
                    // The last expression of each branch becomes requestType, which reportAdResult
                    // sends to mark whether the cache was used.
                    fc2.LRU(byteArrayOf(), byteArrayOf())
                } else {
                    Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
                    bidData = AdInfoParser.parseAdInfoAndTrack(responseJson.toString(), configKey)

                    // 检测一下渠道是否一致
                    val channelState = verifyChannelConsistency(responseJson.toString(), bidData?.getBidToken() ?: "")
                    // A channel mismatch leaves bidData intact but stops the ETag and bid meta
                    // from being saved; the listener still receives the data below.
                    shouldSaveCache = channelState
                    fc2.LRU(byteArrayOf(), byteArrayOf())
                }

                if (bidData != null) {
                    if (shouldSaveCache) {
                        // 保存eTag
                        this.etag = bidData.getEtag() ?: ""
                        // The saved ETag comes from the parsed BidData rather than newETag, and
                        // the next sendRequest sends it back as a header.
                        PreferenceStore.putValue(configKey + "etag", this.etag ?: "")
                        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
                        AdRequestBuilder.saveBidMeta(bidData.getBidToken(), bidData.getMeta()?.getSecondaryId() ?: "", bidData.getMeta()?.getPrimaryId() ?: "")
                    }
                    // 上报广告配置
                    reportAdResult(bidData, buildAdConfigResult(bidData), requestType, url, requestGuard.consecutiveFailures, shouldSaveCache) // 数据处理结果
                    // onSuccess is called whether or not the result was cached.
                    listener.onSuccess(cacheEnabled, slotId, bidData)
                } else {
                    Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
                    // A response that parses to null BidData is reported with the same code, 105,
                    // as a parsing exception.
                    listener.onError(configKey, 105, fc2.LRU(byteArrayOf(), byteArrayOf()), cacheEnabled)
                }
            } else {
                Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "AdConfig Response Code Is Not 200 ：" + code + ", msg: " + responseJson.optInt(fc2.LRU(byteArrayOf(), byteArrayOf())))
                // The raw response body is passed as adConfig; reportRequestError attaches it to
                // the event only on a random sample.
                reportRequestError(code.toString(), msg, response, url, requestGuard.consecutiveFailures) // 上报请求失败的广告配置
                listener.onError(configKey, 104, fc2.LRU(byteArrayOf(), byteArrayOf()), cacheEnabled)
            }
        } catch (e: Exception) {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "AdConfig Parsing Fail:" + e.message)
            // Any exception after the guard reset, including a malformed JSON body, ends here with
            // code 105, and no retry is triggered.
            listener.onError(configKey, 105, fc2.LRU(byteArrayOf(), byteArrayOf()), cacheEnabled)
        }
    }

    override fun onFailure(url: String, e: Exception) {
        requestInFlight.set(false)
        try {
            Logger.logError(fc2.LRU(byteArrayOf(), byteArrayOf()), "AdConfig request failed：$e")
            // The listener hears of the failure before any retry; handleFailure receives
            // sendRequest so the guard itself can reissue the request.
            listener.onError(configKey, 103, fc2.LRU(byteArrayOf(), byteArrayOf()), cacheEnabled)
            reportRequestFailure(fc2.LRU(byteArrayOf(), byteArrayOf()), e.message ?: e.localizedMessage ?: "", url, requestGuard.consecutiveFailures)
            requestGuard.handleFailure(::sendRequest, e)
        } catch (callbackError: Exception) {
            Logger.logError(fc2.LRU(byteArrayOf(), byteArrayOf()), "AdConfig request callback error：$callbackError")
        } finally {
            // This runs even if a callback above threw. Loading in the AdUnitController is cleared
            // only once the guard allows no further retry, so the unit stays loading while retries
            // remain.
            if (!requestGuard.canRetry()) {
                requestTask.resetLoading()
            }
        }
    }

    /**
     * Returns false only when a config is already cached and the response channel differs from
     * VersionInfo.getChannel(), ignoring case; for example "Store" and "store" match. In every
     * other case, including the first save, the full response overwrites the cache and true is
     * returned.
     */
    private fun verifyChannelConsistency(response: String, channelTag: String): Boolean {
        if (PreferenceStore.contains(configPrefix + configKey)) {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
            // 检测一下渠道标记是否一致，不一致不保存返回数据到本地
            if (channelTag.lowercase(Locale.ROOT) != VersionInfo.getChannel().lowercase(
                    Locale.ROOT
                )
            ) {
                Logger.log(
                    fc2.LRU(byteArrayOf(), byteArrayOf()),
                    "check ad response: save error resposne" +
                            " [channel=$channelTag]" +
                            " [local channel=" + VersionInfo.getChannel() + "], channels are inconsistent"
                )
                return false
            }
            Logger.log(
                fc2.LRU(byteArrayOf(), byteArrayOf()),
                "check ad response: save data " + channelTag + "=" + VersionInfo.getChannel()
            )
        } else {
            Logger.log(
                fc2.LRU(byteArrayOf(), byteArrayOf()),
                "check ad response: no local config, first save data channel=$channelTag"
            )
        }
        PreferenceStore.putValue(
            configPrefix + configKey,
            response
        )
        return true
    }

    /**
     * Builds a JSON string of the form {slotKey: [{entry}]} for the success report; any exception
     * is logged and an empty string is returned.
     */
    private fun buildAdConfigResult(bidData: BidData): String {
        try {
            // 上报
            val timeItemInfo1 = JSONObject()
            val realNetworkId = bidData.getNetworkId()
            var realNetworkName = bidData.getNetworkName()
            val requestType: String

            // Both the network id and the network name must be non-empty; otherwise no id is
            // written and the fallback name is reported under the other key.
            if (realNetworkId.isNotEmpty() && realNetworkName.isNotEmpty()) {
                // 托管成功
                timeItemInfo1.put(fc2.LRU(byteArrayOf(), byteArrayOf()), realNetworkId)
                requestType = fc2.LRU(byteArrayOf(), byteArrayOf())
            } else {
                // 托管失败
                requestType = fc2.LRU(byteArrayOf(), byteArrayOf())
                realNetworkName = bidData.getFallbackName()
            }

            // 实际使用的托管方
            timeItemInfo1.put(requestType, realNetworkName)

            val timeInfo1 = JSONArray()
            timeInfo1.put(timeItemInfo1)
            val realNetworkNameInfo = JSONObject()

            realNetworkNameInfo.put(bidData.getSlotKey(), timeInfo1)
            return realNetworkNameInfo.toString()
        } catch (e: Exception) {
            Logger.logError(fc2.LRU(byteArrayOf(), byteArrayOf()), "AdInfoApi -> getAdConfigResult error " + e.message)
        }
        return ""
    }

    /**
     * Starts a report with five common entries: the current requestId, the given key, the retry
     * count as text, the current etag field (empty if null) and one fixed value. Callers add their
     * own entries on top.
     */
    private fun buildParams(configKey: String, retryNum: Int): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        params[fc2.LRU(byteArrayOf(), byteArrayOf())] = requestId
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = configKey
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = retryNum.toString()
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = etag ?: ""
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = fc2.LRU.LRU(byteArrayOf(), byteArrayOf())
        return params
    }

    /**
     * 上报请求广告配置 请求成功
     */
    private fun reportAdResult(bidData: BidData, adConfig: String, requestType: String, configKey: String, retryNum: Int, isSuccess: Boolean) {
        // The success report is built after the ETag update, so it carries the newly saved etag
        // when caching happened.
        val params = buildParams(configKey, retryNum)
        params[fc2.LRU(byteArrayOf(), byteArrayOf())] = bidData.bidId
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = bidData.bidSlot
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = adConfig
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = requestType // 缓存  非缓存
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = (TimeUtils.millisSinceWithinHour(lastRequestTime)).toString() // 请求耗时
        // isSuccess is shouldSaveCache, so this entry records whether the result was cached, not
        // whether the request succeeded.
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = if (isSuccess) fc2.LRU.LRU(byteArrayOf(), byteArrayOf()) else fc2.LRU.LRU(byteArrayOf(), byteArrayOf())
        EventReporter.reportTimed(
            fc2.LRU.LRU(byteArrayOf(), byteArrayOf()),
            params,
            this.configKey,
            configPrefix,
        )
    }

    /**
     * 上报请求广告配置 请求开始
     */
    fun reportRequestStart(configKey: String, retryNum: Int) {
        // A fresh UUID per attempt, including retries issued through the guard, so each attempt's
        // events share a distinct id.
        requestId = UUID.randomUUID().toString()
        EventReporter.reportTimed(fc2.LRU(byteArrayOf(), byteArrayOf()), buildParams(configKey, retryNum), this.configKey, this.configPrefix)
    }

    /**
     * 上报请求广告配置 请求失败
     */
    fun reportRequestFailure(requestType: String, errInfo: String, adConfig: String, retryNum: Int) {
        // The request URL arrives as adConfig and fills the key slot of the base params.
        val params = buildParams(adConfig, retryNum)
        params[fc2.LRU(byteArrayOf(), byteArrayOf())] = requestType
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = errInfo
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = (TimeUtils.millisSinceWithinHour(lastRequestTime)).toString() // 请求耗时
        EventReporter.reportTimed(fc2.LRU.LRU(byteArrayOf(), byteArrayOf()), params, configKey, configPrefix)
    }

    /**
     * 上报请求广告配置 请求成功 状态码错误
     */
    private fun reportRequestError(requestType: String, errInfo: String, adConfig: String, configKey: String, retryNum: Int) {
        val params = buildParams(configKey, retryNum)
        params[fc2.LRU(byteArrayOf(), byteArrayOf())] = requestType
        params[fc2.LRU.LRU(byteArrayOf(), byteArrayOf())] = errInfo
        //出现概率 5%
        val nextInt = Random().nextInt(100)
        // nextInt(100) yields 0 to 99, so values 0 through 4 (5 of 100) add the raw response to
        // the report, about 5% of error events.
        if (nextInt < 5) {
            params.put(fc2.LRU.LRU(byteArrayOf(), byteArrayOf()), adConfig)
        }
        params.put(fc2.LRU.LRU(byteArrayOf(), byteArrayOf()), "${TimeUtils.millisSinceWithinHour(lastRequestTime)}") // 请求耗时
        EventReporter.reportTimed(fc2.LRU.LRU(byteArrayOf(), byteArrayOf()), params, this.configKey, this.configPrefix)
    }
}
