package unnamed

/** What an ad event is about: the unit, the zone and, once known, the source that filled it. */
class AdEvent(
    val unitId: String?,
    val adType: String?,
    val zoneId: String = "",
    val price: String = "",
) {
    var adSource: AdSource? = null
        private set

    fun zoneId(): String = zoneId

    fun attachSource(source: AdSource?) {
        adSource = source
    }

    /** The network of the attached source; empty when none is attached. */
    fun getPlatformName(): String = adSource?.networkName ?: ""

    override fun toString(): String = "AdEvent(unitId=$unitId, adType=$adType, zoneId=$zoneId, price=$price)"
}
