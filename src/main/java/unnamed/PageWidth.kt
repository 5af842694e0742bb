/*
 * Holds a Double expression under the "value" key. CREATOR parses it with a validator that
 * requires at least 0.0, so -5.0 fails. toJson writes it back under the same key. The hash is
 * computed once and then cached.
 */
package unnamed

import org.json.JSONObject

/** A size as a non-negative percentage. */
class PageWidth(@JvmField val value: Expression<Double>) : JsonSerializable, Hashable {

    private var cachedHash: Int? = null

    /**
     * Computed on the first call from the class and the value, then returned from cachedHash
     * afterwards.
     */
    override fun hash(): Int = cachedHash ?: (this::class.hashCode() + value.hashCode()).also { cachedHash = it }

    override fun toJson(): JSONObject = JSONObject().apply {
        JsonTypeWriter.writeExpression(this, "value", value)
    }

    companion object {
        private val VALUE_VALIDATOR = Validator<Double> { it >= 0.0 }

        val CREATOR: (ParsingEnvironment, JSONObject) -> PageWidth = { env, json ->
            PageWidth(
                JsonParser.readExpression(
                    json, "value", ParsingConverters.doubleConverter, VALUE_VALIDATOR, env.logger, env, TypeHelpers.TYPE_HELPER_DOUBLE
                )
            )
        }
    }
}
