package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector as ao

/**
 * Collector that runs [transform] on a safe collector wrapping [upstream],
 * then continues with the upstream chain.
 *
 * @property [upstream] The upstream collector that emitted values are delegated to.
 * @property [transform] The block run with a safe collector wrapping [upstream].
 */
internal class TransformingFlow(
    private val upstream: ao<Any?>,
    private val transform: suspend ao<Any?>.() -> Unit,
    ) : ao<Any?> by upstream {

    suspend fun collect() {
        val safeCollector = zc2(upstream, coroutineContext)
        try {
            transform(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
        if (upstream is TransformingFlow) upstream.collect()
    }
}
