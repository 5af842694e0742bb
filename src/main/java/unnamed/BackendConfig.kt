/*
 * Holds the backend client's settings as nullable fields, built with a fluent Builder. Each
 * builder setter returns the builder itself, so calls chain. build copies what was set and leaves
 * every other field null.
 */
package unnamed

/** Settings of the backend client; a field left unset keeps what [ClockUtils] already has. */
class BackendConfig private constructor(
    val url: String?,
    val port: Int?,
    val debugEnabled: Boolean?,
    val configId: Int?,
    val appId: String?
) {
    /**
     * A new Builder starts with every field null. Each call overwrites one field, so the last call
     * for a field wins.
     */
    class Builder {
        private var url: String? = null
        private var port: Int? = null
        private var debugEnabled: Boolean? = null
        private var configId: Int? = null
        private var appId: String? = null

        fun url(url: String) = apply { this.url = url }
        fun port(port: Int) = apply { this.port = port }
        fun setDebugEnabled(enabled: Boolean) = apply { debugEnabled = enabled }
        fun setConfigId(configId: Int) = apply { this.configId = configId }
        fun setAppId(appId: String) = apply { this.appId = appId }
        fun build() = BackendConfig(url, port, debugEnabled, configId, appId)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
