package okio.internal

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.SdkListener

/** The core SDK service: the debug flag that the game's switch sets, its listeners and its start. */
class D private constructor() {
    @Volatile
    private var debug = false

    @Volatile
    private var startedAt = 0L

    private val listeners = CopyOnWriteArrayList<SdkListener>()

    /** What the SDK learnt of the app at its start. */
    @JvmField
    val a = Info()

    class Info {
        @Volatile
        internal var channel = ""

        /** The store that installed the app, "" when unknown. */
        fun p(): String = channel
    }

    /** The debug flag; it gates the logs. */
    fun r(): Boolean = debug

    /** The game's switch. */
    fun a(enabled: Boolean) {
        debug = enabled
    }

    /** Starts the SDK once: learns the installer, asks for the server time, then tells the listeners. */
    fun a(application: Application) {
        if (startedAt != 0L) return
        startedAt = System.currentTimeMillis()
        @Suppress("DEPRECATION")
        a.channel = runCatching { application.packageManager.getInstallerPackageName(application.packageName) }.getOrNull() ?: ""
        z.l.a().b()
        listeners.forEach { it.onSuccess() }
    }

    /** Registers a listener; one that comes after the start hears of it at once. */
    fun a(listener: SdkListener) {
        if (listeners.addIfAbsent(listener) && startedAt != 0L) listener.onSuccess()
    }

    /** When the SDK started, 0 before. */
    fun m(): Long = startedAt

    /** The state text. */
    fun n(): String = if (startedAt == 0L) "idle" else "started"

    internal fun serverTime(time: Long) = listeners.forEach { it.serverTime(time) }

    /** D's key in [M], and its holder. */
    object b {
        private val instance = D()

        fun a(): D = instance
    }
}
