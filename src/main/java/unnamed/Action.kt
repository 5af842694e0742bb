package unnamed

import org.json.JSONObject

/** What a copy-to-clipboard action copies: a content type ("text" or "url") and the text. */
class Action(@JvmField val type: String, @JvmField val value: Expression<String>) {
    companion object {
        val CREATOR: (ParsingEnvironment, JSONObject) -> Action = { env, json ->
            Action(
                JsonParser.read(json, "type", env.logger, env),
                JsonParser.readExpression(json, "value", { it: String -> it }, env.logger, env, TypeHelpers.TYPE_HELPER_STRING)
            )
        }
    }
}
