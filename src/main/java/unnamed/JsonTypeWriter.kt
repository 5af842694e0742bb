package unnamed

import org.json.JSONArray
import org.json.JSONObject

/** Writes values back into JSON; absent (null) values are left out. */
object JsonTypeWriter {
    fun write(json: JSONObject, key: String, value: Any?) {
        if (value != null) json.put(key, value)
    }

    fun <T> writeWithConverter(json: JSONObject, key: String, value: T?, converter: (T) -> Any) {
        if (value != null) json.put(key, converter(value))
    }

    /** An expression goes back as its text; a constant through [converter]. */
    fun <T> writeExpression(json: JSONObject, key: String, expression: Expression<T>?, converter: (T) -> Any = { it as Any }) {
        if (expression != null) json.put(key, rawValue(expression, converter))
    }

    fun writeList(json: JSONObject, key: String, list: List<JsonSerializable>?) {
        if (list != null) json.put(key, JSONArray(list.map { it.toJson() }))
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T> rawValue(expression: Expression<T>, converter: (T) -> Any): Any =
        if (expression is Expression.ParsedExpression<*>) expression.rawValue else converter(expression.rawValue as T)
}
