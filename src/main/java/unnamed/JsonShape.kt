/*
 * Models a JSON shape as either a rounded rectangle or a circle, chosen by its "type" field. Other
 * types are handed to a template parser from the environment, or they throw an invalid-type error.
 * hash() adds the subclass's class hash to its value's hash and caches the result after the first
 * call. toJson returns the wrapped value's JSON.
 */
package unnamed

import org.json.JSONObject

sealed class JsonShape: JsonSerializable, Hashable {
    open class RoundedRectShape(val `value`: RoundedRectShapeValue) : JsonShape()

    open class CircleShape(val `value`: unnamed.CircleShape) : JsonShape()

    /**
     * Holds the cached hash and stays null until hash() first runs.
     */
    private var hash: Int? = null

    public override fun hash(): Int {
        hash?.let {
            return it
        }
        // The class hash is included, so a circle and a rectangle whose values hash the same still
        // get different hashes.
        val result = this::class.hashCode() + when (this) {
            is RoundedRectShape -> value.hash()
            is CircleShape -> value.hash()
        }
        hash = result
        return result
    }

    public companion object Parser {
        public fun parse(env: ParsingEnvironment, json: JSONObject): JsonShape {
            return when (val type = JsonParser.read<String>(json, "type", logger = env.logger, env = env)) {
                "rounded_rectangle" -> JsonShape.RoundedRectShape(
                    RoundedRectShapeValue.PARSER.parse(env, json)
                )
                "circle" -> JsonShape.CircleShape(
                    unnamed.CircleShape.fromJson(env, json)
                )
                else -> {
                    // The as? check tests only that the entry is a JsonTemplateParser. A missing
                    // entry, or one of another kind, gives null and so the invalid-type error.
                    val parser = env.templates.get(type) as? JsonTemplateParser<JsonShape>
                    when {
                        parser != null -> parser.parse(env, json)
                        else -> throw ErrorFactory.invalidType(json, "type", type)
                    }
                }
            }
        }

        /**
         * Wraps parse as a function value so it can be passed where a parser function is needed.
         */
        public val PARSER: (ParsingEnvironment, JSONObject) -> JsonShape = { env, it -> parse(env, it) }
    }

    public override fun toJson(): JSONObject {
        return when (this) {
            is RoundedRectShape -> value.toJson()
            is CircleShape -> value.toJson()
        }
    }
}
