/*
 * Creates Ktor HttpClient instances backed by the first engine that ServiceLoader finds on the
 * classpath.
 */
package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientEngineContainer
import io.ktor.client.engine.HttpClientEngineFactory
import java.util.ServiceLoader

object HttpClientFactory {

    /**
     * Available engine services in the current VM found by [ServiceLoader]
     */
    private val engineProviders: List<HttpClientEngineContainer> =
        ServiceLoader.load(
            HttpClientEngineContainer::class.java,
            HttpClientEngineContainer::class.java.classLoader
        ).toList()

    /**
     * Resolved once when the object is initialized; with no provider present, error throws
     * IllegalStateException there, and with several, the first in ServiceLoader order is used.
     */
    private val engine: HttpClientEngineFactory<*> = engineProviders.firstOrNull()?.factory ?: error(
        "Failed to find HTTP client engine implementation in the classpath: " +
            "consider adding client engine dependency. See https://ktor.io/docs/http-client-engines.html"
    )

    fun create(block: Any.() -> Unit): HttpClient =
        createHttpClient(engine, block)
}
