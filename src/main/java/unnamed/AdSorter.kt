package unnamed

/** Orders ads by revenue, the best first; ads not filled (not ready) by their zone's floor price. */
object AdSorter {
    private val byRevenueThenFloor = compareByDescending<AdSource> { if (it.isReady) it.revenue else 0.0 }.thenByDescending { it.floorPrice }

    fun sort(list: List<AdSource>): List<AdSource> = list.sortedWith(byRevenueThenFloor)

    fun sortList(list: List<AdSource>): List<AdSource> = sort(list)

    fun sortForBidding(list: MutableList<AdSource>): List<AdSource> {
        list.sortWith(byRevenueThenFloor)
        return list
    }
}
