/*
 * Two Flow operators built as hand-written Flow objects: nonNullFlow drops nulls and passes the
 * rest on as non-null, and transformFlow runs a suspending side effect on each value before
 * passing it on unchanged.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 一些自定义flow操作符
 */

inline fun <reified T : Any> Flow<T?>.nonNullFlow(): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        this@nonNullFlow.collect(object : FlowCollector<T?> {
            override suspend fun emit(value: T?) {
                if (value != null) {
                    collector.emit(value)
                }
            }
        })
    }
}

inline fun <reified T : Any> Flow<T>.transformFlow(crossinline transform: suspend (value: T) -> Unit): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        this@transformFlow.collect(object : FlowCollector<T> {
            override suspend fun emit(value: T) {
                // The emit waits for transform to return, and an exception thrown by transform
                // ends the collection.
                transform(value)
                collector.emit(value)
            }
        })
    }
}
