package unnamed

/** A unit's ad config as the server sends it: presentation, network entries and the hosting details. */
class BidData(
    val unitId: String,
    val adType: String,
    val configId: String,
    private val presentation: AdPresentation?,
    private val zones: MutableList<AdRequest2>,
    private val etag: String?,
    private val channel: String,
    private val meta: Meta?,
    private val networkId: String,
    private val networkName: String,
    private val fallbackName: String,
    private val slotKey: String,
    val bidId: String,
    val bidSlot: String,
    private val expireAt: Long,
) {
    class Meta(private val primaryId: String, private val secondaryId: String) {
        fun getPrimaryId(): String = primaryId

        fun getSecondaryId(): String = secondaryId
    }

    fun presentation(): AdPresentation? = presentation

    fun zones(): MutableList<AdRequest2> = zones

    fun requestUnitId(): String = unitId

    fun requestAdType(): String = adType

    fun cacheKey(): String = unitId

    /** The config has passed its expiry time. */
    fun needsRefresh(): Boolean = expireAt in 1 until System.currentTimeMillis()

    fun getEtag(): String? = etag

    /** The channel the config was made for. */
    fun getBidToken(): String = channel

    fun getMeta(): Meta? = meta

    fun getNetworkId(): String = networkId

    fun getNetworkName(): String = networkName

    fun getFallbackName(): String = fallbackName

    fun getSlotKey(): String = slotKey
}
