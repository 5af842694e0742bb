/*
 * Plain holders for the layout engine's parts. Config wraps its optional entry in a ValueProvider
 * whose lambda returns that entry or null.
 */
package unnamed

/** The layout engine's configuration: its entry, or none. */
class Config private constructor(private val holder: ValueProvider<ConfigEntry?>) {
    fun getHolder(): ValueProvider<ConfigEntry?> = holder

    companion object {
        /**
         * Each call captures entry in a new provider; empty() gives one whose lambda returns null.
         */
        @JvmStatic
        fun create(entry: ConfigEntry) = Config(ValueProvider { entry })

        @JvmStatic
        fun empty() = Config(ValueProvider { null })
    }
}

class ConfigEntry(val builder: Builder) {
    class Builder
}

class Controller(val host: Host, val cache: Cache, val registry: Registry, val options: Options, val transformer: Transformer)

class TextStyleProvider(val handle: Handle)

class Host

class Cache

class Registry

class Options

class Handle

class DataSource

class Scheduler
