/*
 * Holds a circle shape's optional background color, its radius and an optional stroke. fromJson
 * reads these from JSON, and toJson writes them back with the type set to circle. A missing radius
 * becomes a default radius of 10, and the hash is computed once and then cached.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

class CircleShape(
    /** Background color of the shape. */
    @JvmField
    val backgroundColor: Expression<Int>?,
    /** Radius of the shape. */
    @JvmField
    val radius: Radius,
    /** Border of the shape. */
    @JvmField
    val stroke: Stroke?,
) : JsonSerializable, Hashable {

    companion object {

        private val PARSER: (ParsingEnvironment, JSONObject) -> CircleShape = { p, v -> fromJson(p, v) }

        /**
         * Shared default used when the JSON has no radius, so radius is never null after parsing.
         */
        private val RADIUS_DEFAULT_VALUE: Radius = Radius(value = Expression.fromValue(10L))

        fun fromJson(p: ParsingEnvironment, v: JSONObject): CircleShape {
            val logger = p.logger
            val backgroundColor = JsonParser.readOptionalExpression(v, "background_color", ParsingConverters.asParser(), logger, p, TypeHelpers.COLOR)
            val radius = JsonParser.readOptional(v, "radius", Radius.creator, logger, p) ?: RADIUS_DEFAULT_VALUE
            val stroke = JsonParser.readOptional(v, "stroke", Stroke.Companion.asParser(), logger, p)
            return CircleShape(backgroundColor, radius, stroke)
        }
    }

    /**
     * Stores the result of the first hash() call; every field is a val, so the stored value stays
     * valid.
     */
    private var cachedHash: Int? = null
    override fun hash(): Int {
        cachedHash?.let { return it }

        // Adds the class hash to the hash of each part, counting an absent color or stroke as 0.
        return (this::class.hashCode() +
            (backgroundColor?.hashCode() ?: 0) +
            radius.hash() +
            (stroke?.hash() ?: 0)).also { cachedHash = it }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = JSONObject()
        JsonTypeWriter.writeExpression(json, "background_color", backgroundColor, ParsingConverters.asWriter())
        json.put("radius", radius.toJson())
        stroke?.let { json.put("stroke", it.toJson()) }
        JsonTypeWriter.write(json, "type", "circle")
        return json
    }
}
