/*
 * Writes one Field into a JSONObject under a key. write converts serializable objects and
 * expressions into their JSON form, and writeExpression handles expression fields through a
 * converter. Both go through put, which picks the output from the field's variant.
 */
package unnamed

import org.json.JSONObject

/** Writes a template's fields back into JSON: a value, or "$key" for a reference. */
object JsonPutter {
    fun <T> write(json: JSONObject, key: String, field: Field<T>) = put(json, key, field) { value ->
        when (value) {
            is JsonSerializable -> value.toJson()
            is Expression<*> -> JsonTypeWriter.rawValue(value) { it as Any }
            else -> value
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> writeExpression(json: JSONObject, key: String, field: Field<Expression<T>?>, converter: (T) -> Any = { it as Any }) =
        put(json, key, field) { JsonTypeWriter.rawValue(it as Expression<T>, converter) }

    /**
     * A Value holding null, or Absent, leaves the key out. A Reference goes under "$" plus the
     * key, so key "color" becomes "$color".
     */
    private fun put(json: JSONObject, key: String, field: Field<*>, write: (Any) -> Any) {
        when (field) {
            is Field.Value -> field.value?.let { json.put(key, write(it)) }
            is Field.Reference -> json.put("$$key", field.reference)
            Field.Absent -> Unit
        }
    }
}
