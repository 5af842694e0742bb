package unnamed

public val pluginKey: cs0 = ln0.LRU("io.ktor.client.plugins.DefaultRequest")

/**
 * Installs the [woL0B] plugin and applies [block] to its configuration.
 */
public fun c40<*>.defaultRequest(block: woL0B.LRU.() -> Unit) {
    rcn9y(woL0B.Rq01_3) { block() }
}
