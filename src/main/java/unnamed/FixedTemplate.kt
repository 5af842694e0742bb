package unnamed

import org.json.JSONObject

/** The "pivot-fixed" template: the fields of [FixedIntegerTemplate] under another type. */
class FixedTemplate(
    env: ParsingEnvironment,
    parent: FixedTemplate? = null,
    topLevel: Boolean = false,
    json: JSONObject
) : FixedIntegerTemplate(env, parent, topLevel, json) {

    override fun toJson(): JSONObject = super.toJson().put("type", "pivot-fixed")
}
