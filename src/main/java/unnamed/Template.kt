package unnamed

import org.json.JSONObject

/** A template read from JSON; [resolve] fills it from the data into its value. */
interface Template<T> {
    fun resolve(env: ParsingEnvironment, data: JSONObject): T
}
