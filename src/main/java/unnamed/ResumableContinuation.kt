@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * A continuation that is resumed at most once: before its waiter suspends (the result is then
 * taken at once) or after (the result goes on to [delegate]). Once cancellable, its job's
 * cancellation resumes it with a CancellationException.
 */
class ResumableContinuation<T>(private val delegate: Continuation<T>, private val mode: Int) : Continuation<T> {
    private val state = AtomicReference<Any?>(UNDECIDED)

    override val context: CoroutineContext
        get() = delegate.context

    fun initCancellability() {
        context[Job]?.invokeOnCompletion(onCancelling = true) { cause ->
            if (cause != null) resumeWith(Result.failure(cause as? CancellationException ?: CancellationException(null, cause)))
        }
    }

    fun isCompleted(): Boolean = state.get().let { it !== UNDECIDED && it !== SUSPENDED }

    override fun resumeWith(result: Result<T>) {
        while (true) {
            val current = state.get()
            when {
                current === UNDECIDED -> if (state.compareAndSet(UNDECIDED, result)) return
                current === SUSPENDED -> if (state.compareAndSet(SUSPENDED, result)) return delegate.resumeWith(result)
                // resumed already: only a cancellation may come late
                (current as Result<*>).exceptionOrNull() is CancellationException ||
                    result.exceptionOrNull() is CancellationException -> return
                else -> throw IllegalStateException("Already resumed")
            }
        }
    }

    /** The result when resumed already, else [COROUTINE_SUSPENDED] (the result then goes to the waiter). */
    fun getResult(): Any? {
        if (state.compareAndSet(UNDECIDED, SUSPENDED)) return COROUTINE_SUSPENDED
        val current = state.get()
        if (current === SUSPENDED) return COROUTINE_SUSPENDED
        @Suppress("UNCHECKED_CAST")
        return (current as Result<T>).getOrThrow()
    }

    fun takeResult(): Any? = getResult()

    private companion object {
        val UNDECIDED = Any()
        val SUSPENDED = Any()
    }
}

/** A suspending block run for a waiter in [context]. */
abstract class SuspendBlock(val context: CoroutineContext) {
    abstract suspend fun execute(): Any?
}

/** Owner of flow slots. */
interface SlotOwner

/** A slot that one waiter of [O] takes and gives back. */
abstract class FlowSlot<O> {
    abstract fun tryAcquire(owner: O): Boolean

    /** Frees the slot; returns the continuations to resume. */
    abstract fun releaseState(owner: O): Array<Continuation<Unit>?>
}

@JvmField
internal val NO_CONTINUATIONS = arrayOf<Continuation<Unit>?>()

private class SlotSymbol(private val name: String) {
    override fun toString() = name
}

@JvmField
internal val SLOT_IDLE: Any = SlotSymbol("IDLE")

@JvmField
internal val SLOT_PENDING: Any = SlotSymbol("PENDING")
