/*
 * Parses and resolves pivot templates as one of two variants, fixed or percentage, chosen by the
 * JSON type field. A type may also name a stored template, which then supplies both the variant
 * and the parent template.
 */
package unnamed

import org.json.JSONObject

sealed class PivotTemplate: JsonSerializable, Template<Pivot> {
    fun unwrap(): Any = when (this) {
        is Fixed -> value
        is Percentage -> value
    }

    override fun toJson(): JSONObject = when (this) {
        is Fixed -> value.toJson()
        is Percentage -> value.toJson()
    }

    fun getTypeName(): String? = when (this) {
        is Fixed -> "pivot-fixed"
        is Percentage -> "pivot-percentage"
    }

    override fun resolve(env: ParsingEnvironment, data: JSONObject): Pivot = when(this) {
        is Fixed -> Pivot.Fixed(value.resolve(env, data))
        is Percentage -> Pivot.Percentage(value.resolve(env, data))
    }

    class Fixed(val value: FixedTemplate): PivotTemplate()

    class Percentage(val value: PercentageTemplate): PivotTemplate()

    companion object {
        fun parse(env: ParsingEnvironment, topLevel: Boolean = false, json: JSONObject): PivotTemplate {
            // A missing type defaults to pivot-fixed.
            var str: String = JsonParser.readOptional<String>(json, "type", logger = env.logger, env = env) ?: "pivot-fixed"
            val parsed = env.templates.get(str)
            val parsedTemplate = parsed as? PivotTemplate

            // For example, a type "my_pivot" that names a stored Percentage template becomes
            // "pivot-percentage", and that stored template's inner PercentageTemplate becomes the
            // parent.
            if (parsedTemplate != null) {
                str = parsedTemplate.getTypeName() ?: str
            }

            // A type that is neither a known variant nor a stored pivot template throws an
            // invalid-type error.
            return when (str) {
                "pivot-fixed" -> Fixed(FixedTemplate(env, (parsedTemplate?.unwrap() as FixedTemplate?), topLevel, json))
                "pivot-percentage" -> Percentage(PercentageTemplate(env, (parsedTemplate?.unwrap() as PercentageTemplate?), topLevel, json))
                else -> throw ErrorFactory.invalidType<String>(json, "type", str)
            }
        }

        /**
         * Adapts parse to a two-argument factory, with topLevel left as false.
         */
        val CREATOR: Function2<ParsingEnvironment, JSONObject, PivotTemplate> = { env, json -> parse(env, json = json) }
    }
}
