package unnamed

import org.json.JSONObject

/**
 * Resolves a template's field against the data: its own value (a template in it is resolved too),
 * else [reader] reads the referenced key, or the field's own key, from the data.
 */
object TemplateFields {
    fun <T> resolve(
        field: Field<*>, env: ParsingEnvironment, key: String, data: JSONObject,
        reader: (String, JSONObject, ParsingEnvironment) -> T
    ): T = resolveOptional(field, env, key, data, reader) ?: throw ErrorFactory.missingValue(data, key)

    @Suppress("UNCHECKED_CAST")
    fun <T> resolveOptional(
        field: Field<*>, env: ParsingEnvironment, key: String, data: JSONObject,
        reader: (String, JSONObject, ParsingEnvironment) -> T
    ): T? = when (field) {
        is Field.Value -> field.value.let { if (it is Template<*>) it.resolve(env, data) else it } as T?
        is Field.Reference -> reader(field.reference, data, env)
        Field.Absent -> reader(key, data, env)
    }
}

typealias FieldResolver = TemplateFields
