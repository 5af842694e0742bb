package unnamed

import android.os.Bundle

/** Settings of [AdUnitRegistry]: who hears its events, and whether it logs (the debug flag). */
class AdDataBuilder private constructor() {
    var listener: ((String?, Bundle) -> Unit)? = null
        private set
    var debugEnabled = false
        private set

    fun setListener(listener: (String?, Bundle) -> Unit) = apply { this.listener = listener }

    fun setDebugEnabled(enabled: Boolean) = apply { debugEnabled = enabled }

    fun build() = this

    companion object {
        @JvmStatic
        fun createBuilder() = AdDataBuilder()
    }
}
