/*
 * Holds one item template parsed from JSON, writes it back to JSON, and caches a hash of its
 * class, type and duration.
 */
package unnamed

import org.json.JSONObject

/** One item of a set: its type and a non-negative duration in milliseconds (200 by default). */
class ItemTemplate(
    @JvmField val type: String,
    @JvmField val duration: Expression<Long> = DURATION_DEFAULT,
) : JsonSerializable, Hashable {

    private var cachedHash: Int? = null

    /**
     * Computed on the first call and stored; later calls return the stored sum.
     */
    override fun hash(): Int =
        cachedHash ?: (this::class.hashCode() + type.hashCode() + duration.hashCode()).also { cachedHash = it }

    override fun toJson(): JSONObject = JSONObject().apply {
        JsonTypeWriter.write(this, "type", type)
        JsonTypeWriter.writeExpression(this, "duration", duration)
    }

    companion object {
        private val DURATION_DEFAULT = Expression.fromValue(200L)
        private val DURATION_VALIDATOR = Validator<Long> { it >= 0 }

        /**
         * A missing duration, or a literal one that fails conversion or is negative (logged),
         * becomes 200. A missing or non-string type throws.
         */
        val creator: (ParsingEnvironment, JSONObject) -> ItemTemplate = { env, json ->
            ItemTemplate(
                JsonParser.read(json, "type", env.logger, env),
                JsonParser.readOptionalExpression(
                    json, "duration", ParsingConverters.intConverter(), DURATION_VALIDATOR, env.logger, env,
                    DURATION_DEFAULT, TypeHelpers.TYPE_HELPER_INT
                ) ?: DURATION_DEFAULT,
            )
        }
    }
}
