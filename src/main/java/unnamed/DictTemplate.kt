/*
 * Builds a template for a dict-typed value from JSON, and turns it back into JSON or into a
 * resolved value. The constructor reads the "value" field once. toJson writes a fixed "dict" type
 * tag plus that field. resolve evaluates the stored field against a caller's data object and wraps
 * the resulting JSONObject in ResolvedDict.
 */
package unnamed

import kotlin.Function2
import kotlin.Function3
import org.json.JSONObject

class DictTemplate(
    env: ParsingEnvironment,
    parent: DictTemplate? = null,
    topLevel: Boolean = false,
    json: JSONObject
) : JsonSerializable, Template<ResolvedDict> {
    /**
     * Read at construction; the parent's value field is passed when a parent exists and null
     * otherwise, and topLevel goes to readField unchanged.
     */
    @JvmField
    val value: Field<JSONObject> = JsonFields.readField<JSONObject>(
        json,
        "value",
        topLevel,
        parent?.value,
        env.logger,
        env
    )
    override fun toJson(): JSONObject {
        val json: JSONObject = JSONObject();
        // Every serialized DictTemplate carries the type tag "dict" next to its value field,
        // whatever the field holds.
        JsonTypeWriter.write(json, "type", "dict")
        JsonPutter.write<JSONObject>(
            json, "value", this.value
        )
        return json
    }

    override fun resolve(env: ParsingEnvironment, data: JSONObject): ResolvedDict {
        // The result depends on both the stored field and the data passed in; the resolved
        // JSONObject is wrapped as is, with no copy made here.
        var value: JSONObject = FieldResolver.resolve<JSONObject>(
            this.value,
            env,
            "value",
            data,
            READ_OBJECT
        )
        return ResolvedDict(value)
    }

    companion object {
        private val READ_STRING: Function3<String, JSONObject, ParsingEnvironment, String> =
            object : Function3<String, JSONObject, ParsingEnvironment, String> {
                override fun invoke(key: String, json: JSONObject, env: ParsingEnvironment): String {
                    val `object`: kotlin.Any = JsonParser.read<kotlin.Any>(
                        json, key, env.logger, env
                    )!!
                    return `object` as String
                }
            }

        /**
         * Reader handed to the resolver: the !! turns a null read into a NullPointerException, and
         * the cast throws ClassCastException when the key holds something other than a JSONObject.
         */
        private val READ_OBJECT: Function3<String, JSONObject, ParsingEnvironment, JSONObject> =
            object : Function3<String, JSONObject, ParsingEnvironment, JSONObject> {
                override fun invoke(key: String, json: JSONObject, env: ParsingEnvironment): JSONObject {
                    val `object`: kotlin.Any = JsonParser.read<kotlin.Any>(
                        json, key, env.logger, env
                    )!!
                    return `object` as JSONObject
                }
            }

        private val CREATOR: Function2<ParsingEnvironment, JSONObject, DictTemplate> =
            object : Function2<ParsingEnvironment, JSONObject, DictTemplate> {
                override fun invoke(env: ParsingEnvironment, it: JSONObject): DictTemplate {
                    return DictTemplate(env, null, false, it)
                }
            }
    }
}
