/*
 * Runs an upstream flow as a channel flow whose collection may switch context, avoiding the
 * channel when it can. collect merges the flow's context onto the collector's; if nothing changes
 * it collects upstream directly, if only non-dispatcher elements change it runs upstream
 * undispatched in the new context, and otherwise it uses the ChannelFlow path. That path calls
 * collectTo, which feeds upstream values into the producer channel through collectUpstream, the
 * one method subclasses must supply.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SendingCollector

/**
 * Channel flow that collects an [upstream] flow.
 */
abstract class ContextualFlow<T>(
    @JvmField
    protected val upstream: Flow<T>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    override suspend fun collect(collector: FlowCollector<T>) {
        // fast path when no channel is required (-3 marks an optional channel)
        if (capacity == -3) {
            val collectContext = coroutineContext
            // newContext is the collector's context with this flow's context elements added on
            // top.
            val newContext = CoroutineContexts.newCoroutineContext(collectContext, context)
            // An unchanged context means no switch is needed, so upstream is collected in the
            // caller's coroutine.
            if (newContext == collectContext) {
                return collectUpstream(collector)
            } else if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Same interceptor means no thread hop, so upstream runs in the new context
                // without being dispatched, while values reach the collector under its original
                // context.
                return collectWithContextUndispatched(collector, newContext)
            }
        }
        // A different dispatcher or a capacity other than the marker falls back to a real channel
        // between upstream and the collector.
        super.collect(collector)
    }

    // collects upstream in the new context without dispatching; the collector keeps the original context
    private suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) {
        // invoke flow body with the new context
        ChannelFlows.withContextUndispatched(
            newContext,
            ChannelFlows.withUndispatchedContextCollector(collector, coroutineContext),
            block = { collectUpstream(it) }
        )
    }

    protected abstract suspend fun collectUpstream(collector: FlowCollector<T>)

    override suspend fun collectTo(collector: ProducerScope<T>) {
        // SendingCollector sends each emitted value into the producer's channel, so the
        // ChannelFlow machinery handles buffering and overflow.
        collectUpstream(SendingCollector(collector))
    }

    override fun toString(): String = "$upstream -> ${super.toString()}"
}
