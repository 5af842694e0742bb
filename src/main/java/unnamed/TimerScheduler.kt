package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Timers of the ad units, run on the main thread. */
object TimerScheduler {
    private val mainDispatcher = Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()
    private val keyed = ConcurrentHashMap<Int, Job>()

    val defaultScope: CoroutineScope = CoroutineScope(SupervisorJob() + mainDispatcher)

    fun scope(): CoroutineScope = defaultScope

    /**
     * Runs [block] after [initialDelay], then every [period]; a period of 0 or less runs it no more.
     * A [restartable] timer goes on when the block throws, another stops.
     */
    fun scheduleRepeating(
        scope: CoroutineScope,
        initialDelay: Long,
        period: Long,
        restartable: Boolean,
        block: () -> Unit,
    ): CoroutineScopeHandle = scope.launch {
        if (period <= 0) return@launch
        delay(initialDelay)
        while (true) {
            try {
                block()
            } catch (e: Exception) {
                Logger.logError("TimerScheduler", "timer failed: $e")
                if (!restartable) return@launch
            }
            delay(period)
        }
    }

    /**
     * Runs [block] once after [delayMillis]. With a non-zero [keyHash], a [restartable] timer replaces
     * the running timer of that key, another leaves it running.
     */
    fun scheduleOnce(
        scope: CoroutineScope,
        delayMillis: Long,
        keyHash: Int,
        restartable: Boolean,
        block: () -> Unit,
    ): CoroutineScopeHandle {
        if (keyHash != 0) {
            val running = keyed[keyHash]
            if (running != null && running.isActive) {
                if (!restartable) return running
                running.cancel()
            }
        }
        val job = scope.launch {
            delay(delayMillis)
            try {
                block()
            } catch (e: Exception) {
                Logger.logError("TimerScheduler", "timer failed: $e")
            }
        }
        if (keyHash != 0) keyed[keyHash] = job
        return job
    }
}
