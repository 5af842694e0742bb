package unnamed

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.util.AttributeKey

public val pluginKey: AttributeKey<DefaultRequest> = AttributeKey("io.ktor.client.plugins.DefaultRequest")

/**
 * Installs the [DefaultRequest] plugin and applies [block] to its configuration.
 */
public fun HttpClientConfig<*>.defaultRequest(block: DefaultRequest.DefaultRequestBuilder.() -> Unit) {
    install(DefaultRequest.Plugin) { block() }
}
