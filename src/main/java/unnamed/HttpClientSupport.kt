@file:OptIn(InternalAPI::class)

package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.plugins.SocketTimeoutException
import io.ktor.client.request.HttpRequestData
import io.ktor.util.InternalAPI
import io.ktor.util.PlatformUtils
import io.ktor.util.SilentSupervisor
import io.ktor.util.rootCause
import io.ktor.utils.io.ByteChannel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** What an HTTP engine is: a scope its calls run in, closed with the engine. */
interface ClientEngine : CoroutineScope, Closeable

@Suppress("UNCHECKED_CAST")
fun createHttpClient(factory: HttpClientEngineFactory<*>, block: Any.() -> Unit): HttpClient =
    HttpClient(factory as HttpClientEngineFactory<HttpClientEngineConfig>) { block() }

fun createDispatcher(): CoroutineDispatcher = Dispatchers.IO

/** The engine's job: a supervisor that lets its calls fail on their own. */
fun createJob(): CoroutineContext = SilentSupervisor()

object PlatformFlags {
    fun shouldBypass(): Boolean = PlatformUtils.IS_NATIVE
}

/** A channel that reports a socket time-out of [request] as the client's own time-out. */
fun createMappedChannel(request: HttpRequestData): ByteChannel = ByteChannel { cause ->
    when (cause?.rootCause) {
        is java.net.SocketTimeoutException -> SocketTimeoutException(request, cause)
        else -> cause
    }
}
