package unnamed

import android.content.Context
import com.android.gz.ad.R

/**
 * The backend client: its settings (from [BackendConfig]), the event endpoint they give and the clock that
 * stamps events. The `event_endpoint` setting, when not empty, points the endpoint at this machine.
 */
object ClockUtils {
    @Volatile
    var config: BackendConfig = BackendConfig.builder().build()
        private set

    /** Where the event rows go; empty while none is known. */
    @JvmStatic
    @Volatile
    var endpoint: String = ""

    @Volatile
    private var activatedAt = 0L

    @JvmStatic
    fun configure(context: Context, update: BackendConfig) {
        val old = config
        config = BackendConfig.builder().apply {
            (update.url ?: old.url)?.let { url(it) }
            (update.port ?: old.port)?.let { port(it) }
            (update.debugEnabled ?: old.debugEnabled)?.let { setDebugEnabled(it) }
            (update.configId ?: old.configId)?.let { setConfigId(it) }
            (update.appId ?: old.appId)?.let { setAppId(it) }
        }.build()
        val url = config.url.orEmpty()
        val port = config.port ?: 0
        endpoint = context.getString(R.string.event_endpoint).ifEmpty { if (url.isEmpty() || port <= 0) url else "$url:$port" }
    }

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    /** Stamps the first activation. */
    @JvmStatic
    fun initialize() {
        if (activatedAt == 0L) activatedAt = now()
    }

    /** The client's label for the version report. */
    @JvmStatic
    fun getDeviceInfo(): String =
        "configId=${config.configId} appId=${config.appId} endpoint=$endpoint activated=$activatedAt"
}
