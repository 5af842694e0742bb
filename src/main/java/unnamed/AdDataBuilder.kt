package unnamed

import android.os.Bundle

/** Settings of [AdUnitRegistry]: who hears its events, and whether it logs (the debug flag). */
class AdDataBuilder private constructor() {
    var listener: ((String?, Bundle) -> Unit)? = null
        private set
    var featureEnabled = false
        private set

    fun setListener(listener: (String?, Bundle) -> Unit) = apply { this.listener = listener }

    fun setFeatureEnabled(enabled: Boolean) = apply { featureEnabled = enabled }

    fun build() = this

    companion object {
        @JvmStatic
        fun createBuilder() = AdDataBuilder()
    }
}
