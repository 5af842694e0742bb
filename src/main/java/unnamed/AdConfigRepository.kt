/*
 * Caches ad-unit configuration records, loads them from preference storage or through a network
 * request, and routes results back to per-unit controllers. A single lazily created instance
 * registers a media-source listener at construction; on each change it re-runs load for every unit
 * registered via addCallback, using the unit id as the request id and the cached config as the
 * previous one. load stores the controller in pendingCallbacks before sending an AdConfigApi
 * request with this object as the result sink. onSuccess and onError notify that controller on the
 * main thread only when isLoaded is true, and drop it either way.
 */
package unnamed

class AdConfigRepository : AdConfigSource {
    // 缓存广告单元的配置信息
    private val configCache = mutableMapOf<String, BidData>()

    // 存储待处理的回调
    private val pendingCallbacks = mutableMapOf<String, AdUnitController>()

    // 存储每个广告单元的回调
    private val callbacks = mutableMapOf<String, AdUnitController>()

    // 初始化时注册媒体源监听器
    init {
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        )
        // Every unit in callbacks is reloaded on each change; entries there are only ever added,
        // so a registered controller keeps receiving these reloads.
        AdjustTracker.get().addListener(object : MediaSourceListener {
            override fun onMediaSourceChange() {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    "this=${hashCode()} onMediaSourceChange: [refresh all unitId adConfig list=${callbacks.size}]"
                )
                // 遍历所有回调，刷新广告配置
                for ((unitId, callback) in callbacks) {
                    Logger.log(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        "onMediaSourceChange: [unitId=$unitId update adconfig]"
                    )
                    getInstance().load(
                        unitId,
                        configCache[unitId],
                        false,
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        callback
                    )
                }
            }
        }, true)
    }

    // 从本地存储读取并解析广告配置
    fun doRequest(requestId: String, unitId: String): BidData? {
        // The stored entry's key is the request id followed by the unit id, so "r1" and "u1" read
        // key "r1u1"; if the lookup yields null, the !! below throws NullPointerException.
        val configJson = PreferenceStore.getString(requestId + unitId)
        val adConfig = configCache[unitId]
        val bidData = AdInfoParser.parseAdInfoAndTrack(configJson!!, unitId, true)

        // 如果有广告配置，存入缓存
        bidData?.let {
            // The parsed record is cached under its own cacheKey(), and getOrLoad then also stores
            // it under the requested unit id.
            configCache[it.cacheKey()] = it
        }

        return bidData
    }

    // 加载广告配置
    fun load(
        requestId: String,
        adConfig: BidData?,
        isLoaded: Boolean,
        extra: String,
        callback: AdUnitController
    ) {
        // When there is no previous config, the request is sent with an empty old config id.
        val oldConfigId = adConfig?.configId
            ?: ""  // 如果传入的 adConfig 为 null，则使用空字符串作为 oldConfigId
        // The controller is registered before the request is sent, so the entry exists when
        // onSuccess or onError look it up; a second load with the same request id replaces the
        // earlier controller.
        pendingCallbacks[requestId] = callback

        AdConfigApi(
            requestId,
            callback,
            oldConfigId,
            isLoaded,
            extra,
            this
        ).sendRequest() // 发送请求
    }

    // 获取或加载广告配置
    fun getOrLoad(
        adUnitId: String,
        requestId: String,
        isBidding: Boolean = true
    ): BidData? {
        // The cache is consulted only in bidding mode; otherwise, or on a cache miss, the record
        // is re-read and parsed from storage through doRequest.
        val cachedConfig = if (isBidding && configCache.containsKey(adUnitId)) {
            configCache[adUnitId]  // 可能为 null
        } else {
            // 从本地存储加载
            doRequest(requestId, adUnitId)
        }

        // 将新的广告配置加入缓存
        cachedConfig?.let {
            configCache[adUnitId] = it  // 更新缓存
        }

        return cachedConfig
    }

    // 配置加载完成：缓存配置，通知并移除待处理的回调
    override fun onSuccess(isLoaded: Boolean, requestId: String, adConfig: BidData) {
        cacheConfig(adConfig)

        // 处理待处理的回调
        pendingCallbacks[adConfig.unitId]?.let { callback ->
            if (isLoaded) {
                ThreadUtils.runOnMain {
                    // requestId is passed to loadWithConfig as its second argument.
                    notifyLoaded(callback, adConfig, requestId)
                }
            }
            // The entry is removed even when isLoaded is false, so such a success consumes the
            // callback without notifying it.
            pendingCallbacks.remove(adConfig.unitId)
        }
    }

    // 错误处理
    override fun onError(requestId: String, errorCode: Int, errorMsg: String, isLoaded: Boolean) {
        // 处理加载失败
        pendingCallbacks[requestId]?.let { callback ->
            if (isLoaded) {
                ThreadUtils.runOnMain {
                    notifyError(callback, errorCode, errorMsg)
                }
            }
            pendingCallbacks.remove(requestId)
        }
    }

    // 添加回调
    fun addCallback(unitId: String, callback: AdUnitController) {
        callbacks[unitId] = callback
    }

    private fun notifyLoaded(
        callback: AdUnitController,
        adConfig: BidData,
        configId: String
    ) {
        callback.loadWithConfig(adConfig, configId)
    }

    private fun notifyError(
        callback: AdUnitController,
        errorCode: Int,
        errorMsg: String
    ) {
        callback.notifyLoadFailed(
            AdError2(
                errorCode,
                errorMsg
            )
        )
    }

    // 缓存广告配置
    fun cacheConfig(config: BidData) {
        // Records with an empty unit id are not cached.
        if (config.unitId.isNotEmpty()) {
            configCache[config.unitId] = config
        }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so create runs at most once and the listener in
         * init is registered only once.
         */
        private val instance = lazy(::create)
        private fun create() = AdConfigRepository()

        fun getInstance(): AdConfigRepository = instance.value
    }
}
