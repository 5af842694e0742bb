/*
 * Reads a fixed size from JSON, with the unit falling back to dp when the reader yields none and
 * the value validated as non-negative, writes it back tagged "fixed", and caches a hash of class,
 * unit and value.
 */
package unnamed

import org.json.JSONObject

/** A fixed size: a non-negative integer value in a unit (dp by default). */
class Radius(
    @JvmField val unit: Expression<SizeUnit> = UNIT_DEFAULT,
    @JvmField val value: Expression<Long>,
) : JsonSerializable, Hashable {

    /**
     * Filled on the first hash call; unit and value are never reassigned, so later calls reuse it.
     */
    private var cachedHash: Int? = null

    override fun hash(): Int =
        cachedHash ?: (this::class.hashCode() + unit.hashCode() + value.hashCode()).also { cachedHash = it }

    override fun toJson(): JSONObject = JSONObject().apply {
        JsonTypeWriter.write(this, "type", "fixed")
        JsonTypeWriter.writeExpression(this, "unit", unit) { SizeUnit.toStringValue(it) }
        JsonTypeWriter.writeExpression(this, "value", value)
    }

    companion object {
        private val UNIT_DEFAULT = Expression.fromValue(SizeUnit.DP)
        private val UNIT_TYPE_HELPER = TypeHelper.create(SizeUnit.DP) { it is SizeUnit }
        /**
         * Rejects negative values: -1 fails, while 0 passes.
         */
        private val VALUE_VALIDATOR = Validator<Long> { it >= 0 }

        /**
         * fromJson as a function value, for readers that take a creator.
         */
        val creator: (ParsingEnvironment, JSONObject) -> Radius = { env, json -> fromJson(env, json) }

        fun fromJson(env: ParsingEnvironment, json: JSONObject): Radius = Radius(
            unit = JsonParser.readOptionalExpression(
                json, "unit", SizeUnit.fromStringConverter(), env.logger, env, UNIT_DEFAULT, UNIT_TYPE_HELPER
            ) ?: UNIT_DEFAULT,
            value = JsonParser.readExpression(
                json, "value", ParsingConverters.intConverter(), VALUE_VALIDATOR, env.logger, env, TypeHelpers.TYPE_HELPER_INT
            ),
        )
    }
}
