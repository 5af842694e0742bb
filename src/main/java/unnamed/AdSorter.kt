package unnamed

/** Orders ads by revenue, the best first. */
object AdSorter {
    fun sort(list: List<AdSource>): List<AdSource> = list.sortedByDescending { it.revenue }

    fun sortList(list: List<AdSource>): List<AdSource> = sort(list)

    fun sortForBidding(list: MutableList<AdSource>): List<AdSource> {
        list.sortByDescending { it.revenue }
        return list
    }
}
