package okio.internal

import android.content.Context
import unnamed.EventLogger

/** The sender: once started ([e]), the queue sends its rows every [PERIOD_MS]. */
class p private constructor() {
    @JvmField
    var a: Context? = null

    private var started = false

    @Synchronized
    fun e() {
        if (started) return
        started = true
        EventLogger.getInstance().eventQueue.schedule(q(), PERIOD_MS)
    }

    companion object {
        const val PERIOD_MS = 30_000L
        private val instance = lazy { p() }

        @JvmStatic
        fun a(): Lazy<p> = instance
    }
}
