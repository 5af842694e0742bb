/*
 * Holds a border colour expression and a width expression, and caches a hash summed from the
 * class, colour and width. It writes both to JSON and reads them back with fromJson. There a
 * missing width falls back to the shared default of 1, and the validator requires a width of at
 * least 0.
 */
package unnamed

import org.json.JSONObject

/** The border of a shape: a colour and a non-negative width (1 by default). */
class Stroke(
    @JvmField val color: Expression<Int>,
    @JvmField val width: Expression<Long> = WIDTH_DEFAULT,
) : JsonSerializable, Hashable {

    /**
     * Stays null until hash() first runs.
     */
    private var cachedHash: Int? = null

    override fun hash(): Int =
        cachedHash ?: (this::class.hashCode() + color.hashCode() + width.hashCode()).also { cachedHash = it }

    override fun toJson(): JSONObject = JSONObject().apply {
        JsonTypeWriter.writeExpression(this, "color", color, ParsingConverters.asWriter())
        JsonTypeWriter.writeExpression(this, "width", width)
    }

    companion object {
        private val WIDTH_DEFAULT = Expression.fromValue(1L)
        /**
         * Rejects negative widths such as -1, while 0 passes.
         */
        private val WIDTH_VALIDATOR = Validator<Long> { it >= 0 }

        fun asParser(): (ParsingEnvironment, JSONObject) -> Stroke = { env, json -> fromJson(env, json) }

        fun fromJson(env: ParsingEnvironment, json: JSONObject): Stroke = Stroke(
            color = JsonParser.readExpression(json, "color", ParsingConverters.asParser(), env.logger, env, TypeHelpers.COLOR),
            width = JsonParser.readOptionalExpression(
                json, "width", ParsingConverters.intConverter(), WIDTH_VALIDATOR, env.logger, env, WIDTH_DEFAULT, TypeHelpers.TYPE_HELPER_INT
            ) ?: WIDTH_DEFAULT,
        )
    }
}
