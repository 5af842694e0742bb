package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that runs [transform] on a safe collector wrapping [upstream],
 * then continues with the upstream chain.
 *
 * @property [upstream] The upstream collector that emitted values are delegated to.
 * @property [transform] The block run with a safe collector wrapping [upstream].
 */
internal class TransformingFlow(
    private val upstream: FlowCollector<Any?>,
    private val transform: suspend FlowCollector<Any?>.() -> Unit,
    ) : FlowCollector<Any?> by upstream {

    suspend fun collect() {
        val safeCollector = SafeCollector(upstream, coroutineContext)
        try {
            transform(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
        if (upstream is TransformingFlow) upstream.collect()
    }
}
