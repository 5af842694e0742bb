package unnamed

import org.json.JSONObject

/** Writes itself back to JSON. */
interface JsonSerializable {
    fun toJson(): JSONObject
}
