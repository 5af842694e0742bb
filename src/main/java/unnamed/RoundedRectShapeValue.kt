/*
 * Holds a rounded rectangle's optional background colour expression and its corner radius. It
 * hashes them once and caches the sum, and writes them to JSON tagged with type rounded_rectangle.
 * PARSER reads them back and substitutes the default radius of 5 when corner_radius is absent.
 */
package unnamed

import org.json.JSONObject

/** A rounded rectangle shape: an optional background colour and a corner radius (5 dp by default). */
class RoundedRectShapeValue(
    @JvmField val backgroundColor: Expression<Int>?,
    @JvmField val cornerRadius: Radius,
) : JsonSerializable, Hashable {

    private var cachedHash: Int? = null

    /**
     * The sum adds the class hash, the colour hash (0 when the colour is null) and the radius
     * hash; it is computed on the first call and then reused.
     */
    override fun hash(): Int = cachedHash
        ?: (this::class.hashCode() + (backgroundColor?.hashCode() ?: 0) + cornerRadius.hash()).also { cachedHash = it }

    override fun toJson(): JSONObject = JSONObject().apply {
        JsonTypeWriter.writeExpression(this, "background_color", backgroundColor, ParsingConverters.asWriter())
        put("corner_radius", cornerRadius.toJson())
        JsonTypeWriter.write(this, "type", "rounded_rectangle")
    }

    companion object {
        private val CORNER_RADIUS_DEFAULT = Radius(value = Expression.fromValue(5L))

        val PARSER = JsonTemplateParser { env, json ->
            RoundedRectShapeValue(
                JsonParser.readOptionalExpression(json, "background_color", ParsingConverters.asParser(), env.logger, env, TypeHelpers.COLOR),
                JsonParser.readOptional(json, "corner_radius", Radius.creator, env.logger, env) ?: CORNER_RADIUS_DEFAULT,
            )
        }
    }
}
