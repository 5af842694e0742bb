/*
 * Thin wrappers over kotlinx-coroutines that launch into a scope, build scopes from a context,
 * pick the IO or Default dispatcher, and suspend for some milliseconds. Each function passes its
 * arguments straight to the library call, so behaviour such as cancellation is the library's own.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The renamed coroutine names the project's own code calls, on kotlinx-coroutines.
typealias CoroutineScopeHandle = Job
typealias CoroutineScopeHolder = CoroutineScope
typealias CoroutineStartMode = CoroutineStart

object CoroutineLauncher {
    fun launch(
        scope: CoroutineScope,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch(start = start, block = block)
}

object CoroutineScopes {
    /**
     * scopeOf and create make the same call, and the library adds a Job when the context has none.
     */
    fun scopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

object DispatcherProvider {
    fun io(): CoroutineDispatcher = Dispatchers.IO
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Default
}

suspend fun suspendFor(millis: Long) = delay(millis)
