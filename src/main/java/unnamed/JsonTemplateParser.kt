package unnamed

import org.json.JSONObject

/** Reads a value of [T] from JSON. */
fun interface JsonTemplateParser<T> {
    fun parse(env: ParsingEnvironment, json: JSONObject): T
}
