package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.jvm.Volatile

/**
 * A slot used by a single waiter.
 *
 * The state is one of:
 * - `null` (the slot is free),
 * - [SLOT_IDLE] (acquired, nothing pending),
 * - [SLOT_PENDING] (a resume arrived while nobody was waiting), or
 * - a [ResumableContinuation] (a waiter is suspended).
 */
internal class ResumeSlot : FlowSlot<SlotOwner>() {
    @Volatile
    private var _state: Any? = null

    override fun tryAcquire(owner: SlotOwner): Boolean {
        if (STATE.get(this) != null) {
            return false
        }
        STATE.set(this, SLOT_IDLE)
        return true
    }

    override fun releaseState(owner: SlotOwner): Array<Continuation<Unit>?> {
        STATE.set(this, null)
        return NO_CONTINUATIONS
    }

    /**
     * Suspends until [resume] is called; returns at once if a resume is already pending.
     */
    suspend fun await(): Unit = suspendCoroutineUninterceptedOrReturn { uCont ->
        val cont = ResumableContinuation<Unit>(uCont.intercepted(), 1)
        cont.initCancellability()
        if (!STATE.compareAndSet(this, SLOT_IDLE, cont)) {
            cont.resume(Unit)
        }
        cont.getResult()
    }

    fun resume() {
        while (true) {
            val state = STATE.get(this)
            if (state == null || state === SLOT_PENDING) {
                return
            }
            if (state !== SLOT_IDLE) {
                // a waiter is suspended: wake it up
                if (STATE.compareAndSet(this, state, SLOT_IDLE)) {
                    @Suppress("UNCHECKED_CAST")
                    val cont = state as ResumableContinuation<Unit>
                    cont.resume(Unit)
                    return
                }
                continue
            }
            if (STATE.compareAndSet(this, state, SLOT_PENDING)) {
                break
            }
        }
    }

    fun cancelAndCheck(): Boolean {
        val state = STATE.getAndSet(this, SLOT_IDLE)!!
        return state === SLOT_PENDING
    }

    private companion object {
        private val STATE = AtomicReferenceFieldUpdater.newUpdater(ResumeSlot::class.java, Any::class.java, "_state")
    }
}
