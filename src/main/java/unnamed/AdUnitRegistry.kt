package unnamed

import android.content.Context
import android.os.Bundle

/** The ad-unit module: set up by [register]; the load strategy the server gives is kept and reported to its listener. */
object AdUnitRegistry {
    const val STRATEGY_EVENT = "ad_strategy"

    private var settings: AdDataBuilder? = null

    var strategy: String? = null
        private set

    val version: String
        get() = VersionInfo.version

    fun register(context: Context, settings: AdDataBuilder) {
        this.settings = settings
    }

    fun setStrategy(strategy: String?) {
        this.strategy = strategy
        val settings = settings ?: return
        if (settings.debugEnabled) Logger.log(STRATEGY_EVENT, "strategy=$strategy")
        settings.listener?.invoke(STRATEGY_EVENT, Bundle().apply { putString("strategy", strategy) })
    }
}
