/*
 * Holds a named URI variable that can be written to and read from JSON and carries a cached hash.
 * toJson writes the name, a fixed "url" type tag and the URI as a string. Parser.parse reads the
 * name and the string value and converts it back to a Uri, ignoring the type tag.
 */
package unnamed

import android.net.Uri
import org.json.JSONObject

open class UrlVariable(
    @JvmField val name: String,
    @JvmField val value: Uri
    ): JsonSerializable, Hashable {
    override fun hash(): Int {
        // The hash is computed on the first call and stored in _hashCode; later calls return the
        // stored value.
        var hashCode: Int? = _hashCode
        if (hashCode != null) {
            return hashCode
        }
        // Adding the class's hash makes a subclass with equal name and value hash differently from
        // this class.
        val result = this::class.hashCode() + name.hashCode() + value.hashCode()
        _hashCode = result
        return result
    }

    private var _hashCode: Int? = null

    override fun toJson(): JSONObject =
        JSONObject().apply {
            JsonTypeWriter.write(this, "name", name)
            JsonTypeWriter.write(this, "type", "url")
            JsonTypeWriter.writeWithConverter(this, "value", value, ParsingConverters.uriToString())
        }

    companion object Parser {
        private val PARSER: (ParsingEnvironment, JSONObject) -> UrlVariable =
            { env: ParsingEnvironment, it: JSONObject -> UrlVariable.parse(env, it) }

        fun parse(env: ParsingEnvironment, json: JSONObject): UrlVariable {
            val logger = env.logger
            return UrlVariable(
                JsonParser.read(json, "name", logger, env) as String,
                JsonParser.readWithConverter(json, "value", ParsingConverters.stringToUri(), logger, env) as Uri
            )
        }
    }
}
