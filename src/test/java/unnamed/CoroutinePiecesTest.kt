/*
 * Tests coroutine building blocks: actors bound to message channels, job and disposable helpers,
 * an executor-backed dispatcher, flow operators, a context-switching flow base and a transforming
 * flow. It also covers a one-shot resume slot, a suspend awaiter and an exception wrapper that
 * carries a context. Most tests run inside runBlocking on the test thread. Several start
 * coroutines with Unconfined or UNDISPATCHED so they run up to their first suspension at once,
 * which makes checks made right after a launch deterministic. The opt-in is needed because the
 * tests start coroutines through internal API.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Delayed
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

// Under Robolectric: android.os.Build, which kotlinx-coroutines looks up, exists only there.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoroutinePiecesTest {

    /**
     * startCoroutine takes an untyped two-argument function, hence the cast; the actor is passed
     * as the receiver, so the block runs with the actor as its ActorScope.
     */
    @Suppress("UNCHECKED_CAST")
    private fun startActor(context: CoroutineContext, channel: MessageChannel<Int>, block: suspend ActorScope<Int>.() -> Unit) =
        ActorCoroutine(context, channel).also {
            it.startCoroutine(CoroutineStart.DEFAULT, it, block as Function2<Any?, Any?, Any?>)
        }

    @Test
    fun actorConsumesItsChannelAndClosesItWhenDone() = runBlocking {
        val channel = MessageChannel<Int>(Channel.UNLIMITED)
        val received = mutableListOf<Int>()
        // The name element shows as the quoted prefix of the actor's toString.
        val actor = startActor(coroutineContext + CoroutineNameElement("worker"), channel) {
            repeat(2) { received += channel.receive() }
        }
        assertTrue(actor.toString(), actor.toString().startsWith("\"worker\":ActorCoroutine{Active}"))
        channel.send(1)
        channel.send(2)
        // After its two receives the block returns, and the actor completes normally and closes
        // its channel.
        actor.join()
        assertEquals(listOf(1, 2), received)
        assertTrue(actor.isCompleted && !actor.isCancelled)
        try {
            channel.send(3)
            fail("the finished actor's channel takes no more")
        } catch (expected: ClosedSendChannelException) {
        }
    }

    @Test
    fun failedActorClosesItsChannelWithTheCauseOrReportsIt() = runBlocking {
        val channel = MessageChannel<Int>(Channel.UNLIMITED)
        // Unconfined runs the actor at once, up to its receive.
        val actor = startActor(kotlinx.coroutines.Dispatchers.Unconfined, channel) {
            channel.receive()
            throw IllegalStateException("boom")
        }
        // The send resumes the actor, which then throws; its channel is closed with that cause, so
        // a later send rethrows "boom" rather than a closed-channel error.
        channel.send(1)
        actor.join()
        assertTrue(actor.isCancelled)
        try {
            channel.send(2)
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("boom", e.message)
        }

        // channel closed already: the failure goes to the context's handler
        val reported = mutableListOf<Throwable>()
        // The channel is already closed, so the failure can't be recorded on it and goes to the
        // context's exception handler.
        val closed = MessageChannel<Int>().apply { close() }
        startActor(kotlinx.coroutines.Dispatchers.Unconfined + CoroutineExceptionHandler { _, e -> reported += e }, closed) {
            throw IllegalArgumentException("late")
        }.join()
        assertEquals("late", reported.single().message)
    }

    @Test
    fun cancelledActorCancelsItsChannel() = runBlocking {
        val channel = MessageChannel<Int>()
        val actor = startActor(kotlinx.coroutines.Dispatchers.Unconfined, channel) { channel.receive() }
        // Cancelling the actor gives the default message and closes its channel for receiving.
        actor.cancel()
        actor.join()
        assertEquals("ActorCoroutine was cancelled", actor.getCancellationException().message)
        assertTrue(channel.isClosedForReceive)
    }

    @Test
    fun jobHelpersDisposeCancelFuturesAndHonourTheDefaultMask() = runBlocking {
        val job = Job()
        var disposed = 0
        // Each of the two disposables below adds one to `disposed`, so a count of 2 shows that
        // both ran on cancel; the second reaches dispose through close.
        CoroutineUtils.attachDisposable(job, DisposableHandle { disposed++ })
        val resource = object : AbstractDisposable() {
            override fun dispose() {
                disposed++
            }
        }
        job.invokeOnCompletion(DisposeOnCancel(DisposableHandle { resource.close() }))
        job.cancel()
        assertEquals(2, disposed)

        // A task set an hour ahead never runs during the test, so only cancellation can finish it.
        val future = Executors.newSingleThreadScheduledExecutor().schedule({}, 1, TimeUnit.HOURS)
        // UNDISPATCHED runs the waiter straight into the suspension, where the future is tied to
        // it before `cancel` is called.
        val waiter = launch(start = CoroutineStart.UNDISPATCHED) {
            suspendCancellableCoroutine<Unit> { CoroutineUtils.cancelFuture(it, future) }
        }
        waiter.cancel()
        assertTrue(future.isCancelled)

        val parent = Job()
        // Flag 1 gives a handle that the parent's cancel leaves active; flag 0 attaches it, so it
        // is cancelled with the parent.
        val detached = CoroutineUtils.getScopeHandleWithFlags(parent, 1, null)
        val attached = CoroutineUtils.getScopeHandleWithFlags(parent, 0, null)
        parent.cancel()
        assertTrue(detached.isActive)
        assertTrue(attached.isCancelled)
    }

    @Test
    fun executorDispatcherRunsDelaysAndTimeoutsOnItsExecutor() = runBlocking {
        // Naming the worker thread "exec" lets the test tell its work apart from the test thread.
        val executor = ScheduledThreadPoolExecutor(1) { Thread(it, "exec") }
        val dispatcher = ExecutorDispatcher(executor)
        try {
            val thread = withContext(dispatcher) {
                delay(20)
                Thread.currentThread().name
            }
            assertTrue(thread, thread.startsWith("exec"))
            val sleeper = CoroutineScope(dispatcher).launch { delay(10_000) }
            // the launch's own task passes through the queue first; wait for the delay's
            withTimeout(2_000) { while (executor.queue.none { (it as Delayed).getDelay(TimeUnit.SECONDS) > 1 }) delay(5) }
            assertEquals(1, executor.queue.size) // the delay waits on the executor
            sleeper.cancel()
            sleeper.join()
            assertTrue(executor.queue.isEmpty()) // and leaves it when cancelled
            try {
                // The timeout is scheduled through the dispatcher and ends the endless wait with
                // TimeoutCancellationException.
                withContext(dispatcher) { withTimeout(20) { awaitCancellation() } }
                fail()
            } catch (expected: TimeoutCancellationException) {
            }
        } finally {
            // Closing the dispatcher shuts its executor down, as the assertion after the finally
            // block shows.
            dispatcher.close()
        }
        assertTrue(executor.isShutdown)
    }

    @Test
    fun rejectedTaskCancelsTheJobAndRunsOnTheFallback() = runBlocking {
        // The closed executor rejects every task. ATOMIC start keeps the block from being skipped
        // by the cancellation this causes, so `ran` shows that the fallback executed it.
        val dispatcher = ExecutorDispatcher(Executors.newSingleThreadExecutor())
        dispatcher.close()
        var ran = false
        val job = CoroutineScope(dispatcher).launch(start = CoroutineStart.ATOMIC) { ran = true }
        job.join()
        assertTrue(job.isCancelled)
        assertTrue(ran)
        assertEquals("The task was rejected", job.getCancellationException().message)
    }

    @Test
    fun flowOperatorsCombineZipFilterAndDrop() = runBlocking {
        // combine pairs the latest values, and the intermediate pairs depend on timing, so only
        // the final "2b" is checked.
        assertEquals("2b", combine(flowOf(1, 2), flowOf("a", "b")) { n, s -> "$n$s" }.toList().last())
        // joinFlows pairs values by position and stops at the shorter flow, so 3 is dropped.
        assertEquals(listOf("1a", "2b"), joinFlows(flowOf(1, 2, 3), flowOf("a", "b")) { n, s -> "$n$s" }.toList())
        val seen = mutableListOf<Int>()
        // Nulls are dropped before the transform, whose block sees each remaining value once.
        assertEquals(listOf(1, 2), flowOf(1, null, 2).nonNullFlow().transformFlow { seen += it }.toList())
        assertEquals(listOf(1, 2), seen)
        var counted = 0
        @Suppress("UNCHECKED_CAST")
        flowOf(1, 2).onEach { counted++ }.collect(EmptyEmitter.INSTANCE as FlowCollector<Int>)
        assertEquals(2, counted)
    }

    private class OnContext<T>(upstream: Flow<T>, context: CoroutineContext, capacity: Int = -3) :
        ContextualFlow<T>(upstream, context, capacity, BufferOverflow.SUSPEND) {
        /**
         * Rebuilds the flow with a new context and capacity while keeping the same upstream.
         */
        override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) =
            OnContext(upstream, context, capacity)

        override suspend fun collectUpstream(collector: FlowCollector<T>) = upstream.collect(collector)
    }

    @Test
    fun contextualFlowRunsUpstreamInItsContext() = runBlocking(CoroutineNameElement("down")) {
        // Emits the coroutine name of whichever context the upstream runs in.
        val names = flow { emit(currentCoroutineContext()[CoroutineNameElement]?.name) }
        val downstream = mutableListOf<String?>()
        OnContext(names, CoroutineNameElement("up")).collect {
            downstream += currentCoroutineContext()[CoroutineNameElement]?.name
            assertEquals("up", it)
        }
        assertEquals(listOf("down"), downstream) // the collector keeps its own context
        // An empty context leaves the upstream in the collector's context, "down".
        assertEquals(listOf("down"), OnContext(names, EmptyCoroutineContext).toList())
        val threads = flow { emit(Thread.currentThread().name) }
        // Dispatchers.IO moves the upstream onto another thread.
        val io = OnContext(threads, kotlinx.coroutines.Dispatchers.IO).toList().single()
        assertFalse(io, io == Thread.currentThread().name)
    }

    @Test
    fun transformingFlowEmitsThroughASafeCollector() = runBlocking {
        val got = mutableListOf<Any?>()
        val sink = FlowCollector<Any?> { got += it }
        // Emissions arrive in the order asserted: the outer one first, then the inner one.
        TransformingFlow(TransformingFlow(sink) { emit("inner") }) { emit("outer") }.collect()
        assertEquals(listOf<Any?>("outer", "inner"), got)
        try {
            // Emitting from inside withContext changes the context, and the collector refuses it
            // with the "Flow invariant is violated" error.
            TransformingFlow(sink) { withContext(CoroutineNameElement("other")) { emit("x") } }.collect()
            fail("emission from another context is refused")
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.startsWith("Flow invariant is violated"))
        }
    }

    @Test
    fun resumeSlotHandsOverOnePendingResume() = runBlocking {
        val owner = object : SlotOwner {}
        val slot = ResumeSlot()
        // The slot can be acquired only once until it is released.
        assertTrue(slot.tryAcquire(owner))
        assertFalse(slot.tryAcquire(owner))
        // A resume with no waiter is kept as pending; cancelAndCheck consumes it once and reports
        // true, then false.
        slot.resume()
        assertTrue(slot.cancelAndCheck()) // takes the pending resume
        assertFalse(slot.cancelAndCheck())
        // With nothing pending, await suspends, so the waiter stays active until the next resume.
        val waiter = launch(start = CoroutineStart.UNDISPATCHED) { slot.await() }
        assertTrue(waiter.isActive)
        slot.resume()
        waiter.join()
        slot.resume()
        slot.await() // pending: returns at once
        // Releasing returns NO_CONTINUATIONS and frees the slot, so it can be acquired again.
        assertSame(NO_CONTINUATIONS, slot.releaseState(owner))
        assertTrue(slot.tryAcquire(owner))

        // Cancelling a coroutine parked in await ends it as cancelled.
        val cancelled = launch(start = CoroutineStart.UNDISPATCHED) { slot.await() }
        cancelled.cancel()
        cancelled.join()
        assertTrue(cancelled.isCancelled)
    }

    /**
     * getResult either returns the block's value when execute finishes without suspending, or
     * suspends and later resumes `cont`; the three cases below cover a plain value, a suspension
     * and a thrown error.
     */
    private suspend fun awaitBlock(block: suspend () -> Any?): Any? = suspendCoroutineUninterceptedOrReturn { cont ->
        object : SuspendAwaiter(cont) {
            override suspend fun execute(): Any? = block()
        }.getResult()
    }

    @Test
    fun suspendAwaiterHandsOverTheBlocksOutcome() = runBlocking {
        assertEquals(42, awaitBlock { 42 })
        assertEquals("late", awaitBlock { delay(10); "late" })
        try {
            awaitBlock { yield(); throw IllegalStateException("bad") }
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("bad", e.message)
        }
    }

    @Test
    fun exceptionWrapperKeepsTheContextItWraps() {
        // The wrapper exposes the elements of the context it wraps, and minusKey removes one of
        // them.
        val context = CoroutineNameElement("n") + FlagContextElement().apply { enabled = true }
        val wrapper = CoroutineExceptionWrapper(IllegalStateException(), context)
        assertEquals("n", wrapper[CoroutineNameElement]?.name)
        assertTrue(wrapper[FlagContextElement]!!.enabled)
        assertEquals(null, wrapper.minusKey(CoroutineNameElement)[CoroutineNameElement])
    }
}
