package unnamed

import org.json.JSONObject

/** The creators of nested templates. */
object Creators {
    /** The creator of the content template of a copy-to-clipboard action. */
    fun get(): (ParsingEnvironment, JSONObject) -> StringExpression = { env, json -> StringExpression(env, json) }
}
