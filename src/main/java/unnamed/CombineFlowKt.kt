package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Array factory that never supplies an array.
private fun <T> nullFunction(): () -> Array<T>? = NullLambda

fun <T1, T2, R> combine(flow: Flow<T1>, other: Flow<T2>, transform: suspend (T1, T2) -> R): Flow<R> =
    object : Flow<R> {
        override suspend fun collect(collector: FlowCollector<R>) {
            combineInternal(collector, arrayOf(flow, other), nullFunction()) { values ->
                // Emits the transform of the latest pair of values.
                @Suppress("UNCHECKED_CAST")
                emit(transform(values[0] as T1, values[1] as T2))
            }
        }
    }

fun <T1, T2, R> joinFlows(flow: Flow<T1>, other: Flow<T2>, transform: suspend (T1, T2) -> R): Flow<R> =
    joinFlowsInternal(flow, other, transform)
