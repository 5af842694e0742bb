package unnamed

import java.util.UUID

/** The set-up of one ad instance: one zone ([BasicParam]) of one network entry ([AdRequest2]) of a unit. */
class AdConfig(
    val request: AdRequest2,
    val param: BasicParam,
    val unitId: String,
    val adType: String,
) {
    private val resultToken = UUID.randomUUID().toString()

    val zoneId: String get() = param.zoneId
    val floorPrice: Double get() = param.floorPrice
    val sourceId: String get() = param.zoneId

    /** The same network, unit and zone reuse one cached instance. */
    val requestKey: String get() = request.key + "|" + unitId + "|" + param.zoneId

    fun loadResultToken(): String = resultToken

    /** The zone's own view of its network entry, for the platform's start-up, which keeps one waiting callback a key. */
    val initRequest: AdRequest2 by lazy {
        AdRequest2(
            requestKey, request.networkName(), request.platformName(), request.displayName(), request.adapterClassName,
            request.sourceType, request.priority, mutableListOf(param), request.presentation, request.extras, request.adType,
        )
    }

    val adUnitId: String get() = unitId
    val adSourceName: String get() = request.displayName()
    val name: String get() = request.displayName()
    val id: String get() = requestKey
    val adPlatform: String get() = request.platformName()
    val adFormat: String get() = adType
    val placementName: String get() = param.zoneId
    val presentation: AdPresentation? get() = request.presentation
    val extras: Map<String, String> get() = request.extras

    /** The zone is bought by header bidding: the network is asked for a bid before it loads. */
    val isBidding: Boolean get() = request.sourceType == "bidding"
}
