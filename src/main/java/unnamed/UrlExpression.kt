/*
 * Wraps a Uri-valued expression as a JSON value of type url, with conversion to and from JSON and
 * a hash that is computed once and then stored.
 */
package unnamed

import android.net.Uri

import org.json.JSONObject

open class UrlExpression(
    @JvmField val expression: Expression<Uri>
) : JsonSerializable, Hashable {

    /**
     * Null until the first hash() call; the expression is a val, so the stored value keeps
     * matching it.
     */
    private var cachedHash: Int? = null

    override fun hash(): Int {
        cachedHash?.let {
            return it
        }

        // Adding the runtime class's hash makes a subclass with an equal expression hash
        // differently.
        val hashResult = expression.hashCode() + this::class.hashCode()
        cachedHash = hashResult
        return hashResult
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        // fromJson reads only "value", so this type tag is written for readers elsewhere and is
        // not checked on the way back.
        JsonTypeWriter.write(json, "type", "url")
        JsonTypeWriter.writeExpression(json, "value", expression, ParsingConverters.uriToString())
        return json
    }

    companion object {

        /**
         * Converts the string with stringToUri, the inverse of the uriToString used in toJson;
         * env.logger is passed to the reader.
         */
        fun fromJson(env: ParsingEnvironment, json: JSONObject): UrlExpression {
            val value = JsonParser.readExpression(
                json,
                "value",
                ParsingConverters.stringToUri(),
                env.logger,
                env,
                TypeHelpers.TYPE_HELPER_URI
            )
            return UrlExpression(value)
        }

        private val PARSER: (ParsingEnvironment, JSONObject) -> UrlExpression = { env, json ->
            fromJson(env, json)
        }
    }
}
