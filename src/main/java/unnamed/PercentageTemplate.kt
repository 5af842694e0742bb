/*
 * Reads the single "value" field of a pivot percentage template from JSON as a double expression,
 * writes it back tagged "pivot-percentage", and resolves it against data into an
 * Expression<Double>.
 */
package unnamed

import org.json.JSONObject

/** The "pivot-percentage" template: a percentage given by a number expression. */
class PercentageTemplate(
    env: ParsingEnvironment,
    parent: PercentageTemplate? = null,
    topLevel: Boolean = false,
    json: JSONObject
) : JsonSerializable, Template<Expression<Double>> {
    /**
     * Every double passes the validator; the parent template's field, if any, and the top-level
     * flag are handed to the reader.
     */
    @JvmField
    val value: FieldWithExpression<Double> = JsonFields.readFieldWithExpression(
        json, "value", topLevel, parent?.value, ParsingConverters.doubleConverter, Validator { true }, env.logger, env,
        TypeHelpers.TYPE_HELPER_DOUBLE
    )

    override fun toJson(): JSONObject = JSONObject().apply {
        JsonTypeWriter.write(this, "type", "pivot-percentage")
        JsonPutter.write(this, "value", value)
    }

    override fun resolve(env: ParsingEnvironment, data: JSONObject): Expression<Double> =
        TemplateFields.resolve(value, env, "value", data, VALUE_READER)

    companion object {
        // Used by resolve to read the value as a double expression under the given key of the data
        // JSON.
        private val VALUE_READER = { key: String, json: JSONObject, env: ParsingEnvironment ->
            JsonParser.readExpression(json, key, ParsingConverters.doubleConverter, env.logger, env, TypeHelpers.TYPE_HELPER_DOUBLE)
        }
    }
}
