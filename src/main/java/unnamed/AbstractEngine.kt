/*
 * Gives client engines a named coroutine context and a close that completes its job at most once,
 * guarded by an atomic compare-and-set on a volatile int field.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher

abstract class AbstractEngine(private val engineName: String) : ClientEngine {
    open val dispatcher: CoroutineDispatcher = createDispatcher()

    /**
     * Lazy, so the first close on an engine never used before builds the context just to complete
     * its job.
     */
    override val coroutineContext: CoroutineContext by lazy {
        createJob() + dispatcher + CoroutineNameElement("$engineName-context")
    }

    private companion object {
        val CLOSED_UPDATER: AtomicIntegerFieldUpdater<AbstractEngine> =
            AtomicIntegerFieldUpdater.newUpdater(AbstractEngine::class.java, "closed")
    }

    @Volatile
    private var closed = 0

    override fun close() {
        // Only the first call completes the context's job.
        if (CLOSED_UPDATER.compareAndSet(this, 0, 1)) {
            (coroutineContext[CoroutineScopeHandle] as? CompletableJob)?.complete()
        }
    }
}
