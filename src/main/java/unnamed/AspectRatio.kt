/*
 * Holds a ratio expression read from JSON under the "ratio" key and writes it back under the same
 * key. Its hash is computed once and then cached.
 */
package unnamed

import org.json.JSONObject

class AspectRatio(
    @JvmField val ratio: Expression<Double>
) : JsonSerializable, Hashable {

    override fun toJson(): JSONObject = JSONObject().apply {
        JsonTypeWriter.writeExpression(this, "ratio", ratio)
    }

    private var cachedHash: Int? = null

    override fun hash(): Int {
        // ratio is a val, so the first computed hash stays valid and later calls return it without
        // recomputing.
        cachedHash?.let { return it }

        var result = this::class.hashCode()
        result += ratio.hashCode()

        cachedHash = result
        return result
    }

    companion object {

        /**
         * Accepts only values strictly greater than zero: 1.5 passes, while 0 and -2.0 are
         * rejected when fromJson reads the expression.
         */
        private val RATIO_VALIDATOR = Validator { value: Double -> value > 0 }

        val PARSER =
            { env: ParsingEnvironment, json: JSONObject -> fromJson(env, json) }

        fun fromJson(env: ParsingEnvironment, json: JSONObject): AspectRatio {
            return AspectRatio(
                ratio = JsonParser.readExpression(
                    json = json,
                    key = "ratio",
                    converter = ParsingConverters.doubleConverter,
                    validator = RATIO_VALIDATOR,
                    logger = env.logger,
                    env = env,
                    typeHelper = TypeHelpers.TYPE_HELPER_DOUBLE
                )
            )
        }
    }
}
