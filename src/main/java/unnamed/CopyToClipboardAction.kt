/*
 * Reads a copy-to-clipboard action template from JSON, writes it back to JSON and resolves it into
 * a ResolvedAction. Its only field, content, is read once when the object is built. It can fall
 * back to a parent template's content. resolve then turns that field into the final value, using
 * the raw data it is given.
 */
package unnamed

import org.json.JSONObject

open class CopyToClipboardAction(env: ParsingEnvironment, parent: CopyToClipboardAction? = null, topLevel: Boolean = false, json: JSONObject): JsonSerializable, Template<ResolvedAction> {
    val content: Field<StringExpression>

    init {
        val logger = env.logger
        // parent?.content is the fallback value, so a root template (parent null) has nothing to
        // inherit; topLevel is passed through to the reader unchanged.
        content = JsonFields.readField(json, "content", topLevel, parent?.content, Creators.get(), logger, env)
    }

    companion object {
        private val actionReader = { key: String, data: JSONObject, env: ParsingEnvironment -> JsonParser.read(data, key, Action.CREATOR, env.logger, env) as Action }
        private val stringReader = { key: String, data: JSONObject, env: ParsingEnvironment -> JsonParser.read(data, key, env.logger, env) as String }
        private val creator = { env: ParsingEnvironment, json: JSONObject -> CopyToClipboardAction(env, json = json) }
    }

    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        JsonPutter.write(jsonObject, "content", content)
        // The fixed type string tags the output as this action kind; the constructor never reads
        // this key back.
        JsonTypeWriter.write(jsonObject, "type", "copy_to_clipboard")
        return jsonObject
    }

    override fun resolve(env: ParsingEnvironment, rawData: JSONObject): ResolvedAction {
        // Each call resolves the stored field against the given rawData, so one template can give
        // many resolved actions.
        return ResolvedAction(TemplateFields.resolve(content, env, "content", rawData, actionReader))
    }
}
