@file:OptIn(InternalAPI::class)

package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientEngineContainer
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.plugins.SocketTimeoutException
import io.ktor.client.request.HttpRequestData
import io.ktor.util.InternalAPI
import io.ktor.util.PlatformUtils
import io.ktor.util.SilentSupervisor
import io.ktor.util.rootCause
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.WriterJob
import io.ktor.utils.io.WriterScope
import io.ktor.utils.io.copyAndClose
import io.ktor.utils.io.writer
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Ktor's client pieces under the names the project's HTTP files use.
typealias EngineContainer = HttpClientEngineContainer
typealias EngineFactory = HttpClientEngineFactory<*>
typealias NetworkClient = HttpClient
typealias EngineRequest = HttpRequestData
typealias DataChannel = ByteChannel
typealias TaskDispatcher = CoroutineDispatcher
typealias CompletableHandle = CompletableJob
typealias PlatformInfo = PlatformUtils
typealias PlatformType = io.ktor.util.Platform

/** What an HTTP engine is: a scope its calls run in, closed with the engine. */
interface ClientEngine : CoroutineScope, Closeable

fun EngineContainer.engineFactory(): EngineFactory = factory

@Suppress("UNCHECKED_CAST")
fun createHttpClient(factory: EngineFactory, block: Any.() -> Unit): NetworkClient =
    HttpClient(factory as HttpClientEngineFactory<HttpClientEngineConfig>) { block() }

fun createDispatcher(): TaskDispatcher = Dispatchers.IO

/** The engine's job: a supervisor that lets its calls fail on their own. */
fun createJob(): CoroutineContext = SilentSupervisor()

object PlatformFlags {
    fun shouldBypass(): Boolean = PlatformInfo.IS_NATIVE
}

/** A channel that reports a socket time-out of [request] as the client's own time-out. */
fun createMappedChannel(request: EngineRequest): DataChannel = ByteChannel { cause ->
    when (cause?.rootCause) {
        is java.net.SocketTimeoutException -> SocketTimeoutException(request, cause)
        else -> cause
    }
}

fun CoroutineScope.launchWriter(channel: DataChannel, block: suspend WriterScope.() -> Unit): WriterJob =
    writer(channel = channel, block = block)

suspend fun DataChannel.copyInto(destination: DataChannel): Long = copyAndClose(destination)
