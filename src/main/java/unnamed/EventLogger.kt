/*
 * Single shared logger that turns messages into EventRecord entries and puts them on one queue
 * once initialize has run. Each level helper builds a record with its own fixed priority and
 * category pair and sends it through addRecord. Before initialize, records are still built and
 * returned, but they are dropped instead of queued. initialize sets the flag first, then
 * configures the backend, queues a q event and starts session, ad, analytics and stats services
 * with the given Context.
 */
package unnamed

import android.content.Context
import okio.internal.D
import okio.internal.G
import okio.internal.I
import okio.internal.M
import okio.internal.d
import okio.internal.n
import okio.internal.o
import okio.internal.p
import okio.internal.q

/**
 * 记录事件日志
 */
class EventLogger {
    companion object {
        val tag = G.a(kotlin.byteArrayOf(), kotlin.byteArrayOf())

        /**
         * Kotlin's default lazy is synchronized, so create runs at most once even when getInstance
         * is called from several threads.
         */
        private val instance: Lazy<EventLogger> = kotlin.lazy { create() }
        fun getInstance(): EventLogger {
            return instance.value
        }
        private fun create(): EventLogger {
            return EventLogger()
        }
    }

    val eventQueue: d = d()
    /**
     * Becomes true only in initialize and is never set back to false; every queueing method checks
     * it.
     */
    var initialized: Boolean = false

    /**
     * The priority and category are passed through as given, with no check of their range.
     */
    fun log(priority: Int, category: Int, message: String): Component {
        val event = EventRecord(priority, category, message)
        return addRecord(event)
    }

    fun logFatal(message: String): Component {
        val event = EventRecord(1, 511, message)
        return addRecord(event)
    }

    fun logError(message: String): Component {
        val event = EventRecord(1, 216, message)
        return addRecord(event)
    }

    fun logWarn(message: String): Component {
        val event = EventRecord(1, 513, message)
        return addRecord(event)
    }

    fun logAlert(message: String): Component {
        val event = EventRecord(1, 512, message)
        return addRecord(event)
    }

    fun logInfo(message: String): Component {
        val event = EventRecord(1, 217, message)
        return addRecord(event)
    }

    fun logDebug(message: String): Component {
        // Debug and verbose use priority 2; every other helper uses priority 1.
        val event = EventRecord(2, 112, message)
        return addRecord(event)
    }

    fun logVerbose(message: String): Component {
        val event = EventRecord(2, 113, message)
        return addRecord(event)
    }

    fun logTrace(message: String): Component {
        val event = EventRecord(1, 219, message)
        return addRecord(event)
    }

    fun logNotice(message: String): Component {
        val event = EventRecord(1, 218, message)
        return addRecord(event)
    }

    /**
     * Unlike submit and addRecord, this takes an n, returns nothing and gives no way to tell
     * whether the event was dropped.
     */
    fun logEvent(event: n) {
        if (initialized) {
            eventQueue.a(event)
        }
    }

    /**
     * submit queues with eventQueue.a while addRecord uses eventQueue.b; the level helpers all go
     * through addRecord.
     */
    fun submit(event: EventRecord): Component {
        if (initialized) {
            eventQueue.a(event)
        }
        return event
    }

    fun addRecord(event: EventRecord): Component {
        if (initialized) {
            eventQueue.b(event)
        }
        return event
    }

    fun initialize(context: Context) {
        // The flag is set before the setup calls below, so records logged during that setup are
        // queued and not lost.
        initialized = true
        ClockUtils.configure(context, BackendConfig.builder()
                .url(G.a.decode(kotlin.byteArrayOf(), kotlin.byteArrayOf()))
                .port(G.a.decode(kotlin.byteArrayOf(), kotlin.byteArrayOf()).toIntOrNull() ?: 0)
                .setDebugEnabled((M.a(D.b) as D).r())
                .build())
        eventQueue.a(q())
        AppSessionTracker.getInstance().value.registerLifecycle(context)
        val value = p.a().value
        // The context must be assigned before value.e() is called two lines below.
        value.a = context
        o.b.a(context)
        value.e()
        I.a().value.k()
        AdInitializer.init(context)
        Analytics.setTime(G.a.decode(kotlin.byteArrayOf(), kotlin.byteArrayOf()), System.currentTimeMillis())
        AppStatsLogger.getLazyInstance().value.saveAppInfo(G.a.decode(kotlin.byteArrayOf(), kotlin.byteArrayOf()))
    }
}
