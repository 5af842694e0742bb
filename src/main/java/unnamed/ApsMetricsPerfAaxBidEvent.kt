/*
 * Metrics event whose JSON is the base event's JSON plus the hostname, and the sendFlag value only
 * once that flag has been set.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

data class ApsMetricsPerfAaxBidEvent(
    override val result: MetricsResult,
    val hostname: String
) : MetricsEvent(result) {

    var sendFlag: Boolean? = null

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val jsonObject = super.toJson()
        jsonObject.put("", hostname)
        sendFlag?.let {
            jsonObject.put("", it)
        }
        return jsonObject
    }
}
