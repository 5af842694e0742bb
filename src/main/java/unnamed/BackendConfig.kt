package unnamed

/** Settings of the backend client; a field left unset keeps what [ClockUtils] already has. */
class BackendConfig private constructor(
    val url: String?,
    val port: Int?,
    val featureEnabled: Boolean?,
    val configId: Int?,
    val appId: String?
) {
    class Builder {
        private var url: String? = null
        private var port: Int? = null
        private var featureEnabled: Boolean? = null
        private var configId: Int? = null
        private var appId: String? = null

        fun url(url: String) = apply { this.url = url }
        fun port(port: Int) = apply { this.port = port }
        fun setFeatureEnabled(enabled: Boolean) = apply { featureEnabled = enabled }
        fun setConfigId(configId: Int) = apply { this.configId = configId }
        fun setAppId(appId: String) = apply { this.appId = appId }
        fun build() = BackendConfig(url, port, featureEnabled, configId, appId)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
