/*
 * Reads an optional color expression under the given key, using the color converter, the
 * template's validator and default, and the environment's logger, then falls back to the template
 * default when nothing is produced.
 */
package unnamed

import org.json.JSONObject

object JsonFieldParser : (String, JSONObject, ParsingEnvironment) -> Expression<Long?> {
    override fun invoke(key: String, json: JSONObject, env: ParsingEnvironment): Expression<Long?> {
        return JsonParser.readOptionalExpression(
            json,
            key,
            ParsingConverters.toColor(),
            ModelTemplate.validator(),
            env.logger,
            env,
            ModelTemplate.defaultValue(),
            TypeHelpers.COLOR_TYPE
        ) ?: ModelTemplate.defaultValue()
    }
}
