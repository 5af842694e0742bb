package unnamed

/** One network entry of a unit's config: the network, its adapter and its zones. */
class AdRequest2(
    /** The network's key; one platform provider per key. */
    val key: String,
    private val network: String,
    private val platform: String,
    private val name: String,
    val adapterClassName: String,
    val sourceType: String,
    val priority: String?,
    val sources: MutableList<BasicParam>,
    val presentation: AdPresentation?,
    /** The network's credentials, for its initialisation. */
    val extras: Map<String, String>,
    val adType: String,
) {
    fun networkName(): String = network

    fun platformName(): String = platform

    fun displayName(): String = name

    fun params(): MutableList<BasicParam> = sources

    /** The entry's first zone. */
    val zoneId: String get() = sources.firstOrNull()?.zoneId ?: ""
}
