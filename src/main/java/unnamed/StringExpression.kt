/*
 * Reads a type string and a string-valued field from template JSON and can write both back.
 * resolve builds an Action from the type and from the value field resolved against the data with
 * VALUE_READER.
 */
package unnamed

import org.json.JSONObject

/** Template of the content of a copy-to-clipboard action: a type ("text" or "url") and a string expression. */
class StringExpression(env: ParsingEnvironment, json: JSONObject) : JsonSerializable, Template<Action> {
    @JvmField
    val type: String = JsonParser.read(json, "type", env.logger, env)

    /**
     * The value is read with an identity converter and a validator that accepts everything.
     */
    @JvmField
    val value: FieldWithExpression<String> = JsonFields.readFieldWithExpression(
        json, "value", false, null, { it: String -> it }, Validator { true }, env.logger, env, TypeHelpers.TYPE_HELPER_STRING
    )

    override fun toJson(): JSONObject = JSONObject().apply {
        JsonTypeWriter.write(this, "type", type)
        JsonPutter.write(this, "value", value)
    }

    /**
     * If resolution yields null, TemplateFields.resolve throws a missing-value error.
     */
    override fun resolve(env: ParsingEnvironment, data: JSONObject): Action =
        Action(type, TemplateFields.resolve(value, env, "value", data, VALUE_READER))

    companion object {
        private val VALUE_READER = { key: String, json: JSONObject, env: ParsingEnvironment ->
            JsonParser.readExpression(json, key, { it: String -> it }, env.logger, env, TypeHelpers.TYPE_HELPER_STRING)
        }
    }
}
