/*
 * Copies six fields of one IncomeSample's income into a Bundle under the companion's string keys
 * and wraps the Bundle in a TrackerResult.
 */
package unnamed

import android.os.Bundle

/** Builds the Bundle a tracker receives from an ad income, its revenue scaled by [count]. */
class ResultSelector {
    fun select(tracker: BaseEventTracker, count: Int, data: IncomeSample): TrackerResult {
        val income = data.income
        return TrackerResult(Bundle().apply {
            // For example, revenue 0.002 with count 3 stores 0.006, and a count of 0 stores 0.0.
            putDouble(REVENUE, income.revenue * count)
            putString(CURRENCY, income.currencyUnit)
            putString(NETWORK, income.network)
            putString(FORMAT, income.format)
            putString(PLACEMENT, income.placementName)
            // The mediation name and version are joined with no separator between them.
            putString(MEDIATION, income.mediationName + income.mediationVersion)
        })
    }

    companion object {
        const val REVENUE = "revenue"
        const val CURRENCY = "currency"
        const val NETWORK = "network"
        const val FORMAT = "format"
        const val PLACEMENT = "placement"
        const val MEDIATION = "mediation"
    }
}
