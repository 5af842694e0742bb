@file:OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.newCoroutineContext

/**
 * Collects [flows] together and runs [transform] on [collector] with the latest value of each,
 * once every flow has emitted. The array of [arrayFactory] is not needed: each call gets its own.
 */
internal suspend fun <R> combineInternal(
    collector: FlowCollector<R>,
    flows: Array<out Flow<*>>,
    arrayFactory: () -> Array<Any?>?,
    transform: suspend FlowCollector<R>.(Array<Any?>) -> Unit
) {
    @Suppress("UNCHECKED_CAST")
    combineTransform(flows.asList() as List<Flow<Any?>>) { values: Array<Any?> -> transform(values) }.collect(collector)
}

internal fun <T1, T2, R> joinFlowsInternal(flow: Flow<T1>, other: Flow<T2>, transform: suspend (T1, T2) -> R): Flow<R> =
    flow.zip(other, transform)

object CoroutineContexts {
    fun newCoroutineContext(context: CoroutineContext, added: CoroutineContext): CoroutineContext =
        context.newCoroutineContext(added)
}

object ChannelFlows {
    /** Runs [block] on [value] in [newContext] on the current thread, without dispatching. */
    suspend fun <T, V> withContextUndispatched(newContext: CoroutineContext, value: V, block: suspend (V) -> T): T =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            block.startCoroutineUninterceptedOrReturn(value, object : Continuation<T> {
                override val context: CoroutineContext = newContext
                override fun resumeWith(result: Result<T>) = uCont.resumeWith(result)
            })
        }

    /** A collector whose emissions run in [emitContext], the context [collector] was called from. */
    fun <T> withUndispatchedContextCollector(collector: FlowCollector<T>, emitContext: CoroutineContext): FlowCollector<T> =
        if (collector is SendingCollector) collector
        else FlowCollector { value -> withContextUndispatched(emitContext, value) { collector.emit(it) } }
}

/**
 * The safe collector: lets [collector] receive only emissions made from the coroutine and context
 * that collect.
 */
class SafeCollector<T>(private val collector: FlowCollector<T>, private val collectContext: CoroutineContext) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val current = currentCoroutineContext()
        current.ensureActive()
        check(current == collectContext) {
            "Flow invariant is violated: emission from another coroutine or context ($current, expected $collectContext)"
        }
        collector.emit(value)
    }

    /** Holds no intercepted continuation, so there is nothing to release. */
    fun releaseIntercepted() {
    }
}
