package unnamed

import java.util.ServiceLoader

object HttpClientFactory {

    /**
     * Available engine services in the current VM found by [ServiceLoader]
     */
    private val engineProviders: List<EngineContainer> =
        ServiceLoader.load(
            EngineContainer::class.java,
            EngineContainer::class.java.classLoader
        ).toList()

    private val engine: EngineFactory = engineProviders.firstOrNull()?.engineFactory() ?: error(
        "Failed to find HTTP client engine implementation in the classpath: " +
            "consider adding client engine dependency. See https://ktor.io/docs/http-client-engines.html"
    )

    fun create(block: Any.() -> Unit): NetworkClient =
        createHttpClient(engine, block)
}
