package unnamed

/** How a unit is presented and paced: open or closed, show cap, close interval, auto reload, smart waterfall. */
class AdPresentation(
    private val open: Boolean,
    private val maxRequests: Int,
    private val closeInterval: Int,
    private val autoLoad: Int,
    private val reloadClose: Boolean,
    private val smartWtf: Boolean,
    private val blockMode: Boolean,
    val isReady: Boolean,
    val isEnabled: Boolean,
    private val wtfStrategyV2: Boolean,
    /** The APS slot of the unit's pre-bid, and its fallback; empty when none. */
    val slotId: String = "",
    val slotIdFallback: String = "",
    /** A splash may close once it has finished. */
    val canSkip: Boolean = false,
    /** The ad is shown over a transparent container. */
    val isTransparent: Boolean = false,
) {
    fun isOpen(): Boolean = open

    fun maxRequestCount(): Int = maxRequests

    fun closeIntervalSeconds(): Int = closeInterval

    fun autoLoadInterval(): Int = autoLoad

    fun reloadOnClose(): Boolean = reloadClose

    fun usesSmartWtf(): Boolean = smartWtf

    fun isBlockMode(): Boolean = blockMode

    fun isMaxWtfStrategyV2(): Boolean = wtfStrategyV2
}
