package unnamed

import org.json.JSONObject

/** The game's data for a show or a page event: a flat JSON object of strings. */
class AdData {
    var extras: Map<String, String> = emptyMap()
        private set

    val params: Map<String, String> get() = extras

    /** Reads [json] (empty or bad JSON leaves no data). */
    fun setData(json: String?): AdData {
        val map = LinkedHashMap<String, String>()
        if (!json.isNullOrEmpty()) {
            try {
                val obj = JSONObject(json)
                for (key in obj.keys()) map[key] = obj.optString(key)
            } catch (e: Exception) {
                Logger.logError("AdData", "bad data: ${e.message}")
            }
        }
        extras = map
        return this
    }

    operator fun get(key: String): String? = extras[key]

    override fun toString(): String = extras.toString()
}
