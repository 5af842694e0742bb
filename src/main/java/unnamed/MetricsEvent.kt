package unnamed

import org.json.JSONObject

/** The outcome an APS metrics event records. */
enum class MetricsResult {
    Success,
    Failure,
}

/** An APS metrics event: its result, as JSON. */
open class MetricsEvent(open val result: MetricsResult) {
    open fun toJson(): JSONObject = JSONObject().put("result", result.name)
}
