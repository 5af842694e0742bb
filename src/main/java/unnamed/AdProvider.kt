package unnamed

import android.content.Context

/** The loading and showing side of a unit, as its client drives it. */
interface AdProvider {
    val currentResult: AdSource?
    val cachedAd: AdSource?

    fun loadAd(context: Context?, container: AdContainer)

    fun loadToShow(context: Context?, container: AdContainer): Boolean

    fun showAd(context: Context?, container: AdContainer): Boolean

    fun isReady(): Boolean

    fun getType(): String

    fun onPause()
}
