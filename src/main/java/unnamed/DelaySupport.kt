@file:OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)

package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A dispatcher that runs delays and timeouts itself: kotlinx-coroutines' delay() and withTimeout()
 * use it when it is the context's dispatcher.
 */
interface DelaySupport : Delay {
    @Suppress("OVERRIDE_DEPRECATION")
    override suspend fun delay(time: Long) {
        if (time <= 0) return
        return suspendCancellableCoroutine { scheduleResumeAfterDelay(time, it) }
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle
}

/** Delays and timeouts on one shared daemon thread, for dispatchers that cannot schedule. */
object DefaultDelay : DelaySupport {
    private val scheduler: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { Thread(it, "DefaultDelay").apply { isDaemon = true } }
            .also { ExecutorSupport.prepare(it) }
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val future = scheduler.schedule({ continuation.resumeWith(Result.success(Unit)) }, timeMillis, TimeUnit.MILLISECONDS)
        continuation.invokeOnCancellation { future.cancel(false) }
    }

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        FutureDisposable(scheduler.schedule(block, timeMillis, TimeUnit.MILLISECONDS))
}

object ExecutorSupport {
    /** Lets a scheduled executor drop cancelled tasks at once. */
    @JvmStatic fun prepare(executor: Executor) {
        (executor as? ScheduledThreadPoolExecutor)?.removeOnCancelPolicy = true
    }
}

object TaskTracker {
    /** The library's hook for a test time source; nothing tracks tasks here. */
    @JvmStatic fun track() {
    }

    @JvmStatic fun untrack() {
    }
}

/** Resumes [continuation] on [dispatcher] without dispatching again. */
class ResumeRunnable(
    private val dispatcher: CoroutineDispatcher,
    private val continuation: CancellableContinuation<Unit>
) : Runnable {
    override fun run() {
        with(continuation) { dispatcher.resumeUndispatched(Unit) }
    }
}

class FutureDisposable(private val future: Future<*>) : DisposableHandle {
    override fun dispose() {
        future.cancel(false)
    }
}

object ExceptionFactory {
    @JvmStatic fun create(message: String?, cause: Throwable?): CancellationException = CancellationException(message, cause)
}

/** The dispatchers the project's Java dispatchers fall back on. */
object Dispatchers {
    private val mainDispatcher: MainDispatcher by lazy { MainDispatcherFactory().createDispatcher(emptyList<Any>()) }

    @JvmStatic fun getMain(): MainDispatcher = mainDispatcher

    @JvmStatic fun getFallback(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
}
