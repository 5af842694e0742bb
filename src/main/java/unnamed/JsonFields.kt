package unnamed

import com.yandex.div.json.ParsingException
import org.json.JSONObject

/**
 * Reads the fields of a template: the field's own value, else a "$key" reference, else (when the template
 * is not top level) the field of its parent template, else an absent field that is read from the data.
 */
object JsonFields {

    fun <T> readField(
        json: JSONObject, propertyName: String, decodeToDefaultIfNull: Boolean, parent: Field<T>?,
        creator: (ParsingEnvironment, JSONObject) -> T, logger: ErrorLogger, env: ParsingEnvironment
    ): Field<T> = field(json, propertyName, decodeToDefaultIfNull, parent, logger, true) {
        JsonParser.read(json, propertyName, creator, logger, env)
    }

    inline fun <reified T> readField(
        json: JSONObject, propertyName: String, decodeToDefaultIfNull: Boolean, parent: Field<T>?,
        logger: ErrorLogger, env: ParsingEnvironment
    ): Field<T> = field(json, propertyName, decodeToDefaultIfNull, parent, logger, true) {
        JsonParser.read<T>(json, propertyName, logger, env)
    }

    fun <T> readOptionalField(
        json: JSONObject, propertyName: String, decodeToDefaultIfNull: Boolean, parent: Field<T>?,
        creator: (ParsingEnvironment, JSONObject) -> T, logger: ErrorLogger, env: ParsingEnvironment
    ): Field<T> = field(json, propertyName, decodeToDefaultIfNull, parent, logger, false) {
        JsonParser.read(json, propertyName, creator, logger, env)
    }

    fun <T : Any> readFieldWithExpression(
        json: JSONObject, propertyName: String, decodeToDefaultIfNull: Boolean, parent: Field<Expression<T>>?,
        converter: (Nothing) -> T?, validator: Validator<in T>, logger: ErrorLogger, env: ParsingEnvironment, typeHelper: TypeHelper<T>
    ): Field<Expression<T>> = field(json, propertyName, decodeToDefaultIfNull, parent, logger, true) {
        JsonParser.readExpression(json, propertyName, converter, validator, logger, env, typeHelper)
    }

    fun <T : Any> readOptionalFieldWithExpression(
        json: JSONObject, propertyName: String, decodeToDefaultIfNull: Boolean, parent: Field<Expression<T>?>?,
        converter: (Nothing) -> T?, validator: Validator<in T> = Validator { true }, logger: ErrorLogger,
        env: ParsingEnvironment, typeHelper: TypeHelper<T>
    ): Field<Expression<T>> = field(json, propertyName, decodeToDefaultIfNull, parent, logger, false) {
        JsonParser.readExpression(json, propertyName, converter, validator, logger, env, typeHelper)
    }

    /** A bad value of a required field throws; of an optional one it is logged and the field taken as not given. */
    @Suppress("UNCHECKED_CAST")
    fun <T> field(
        json: JSONObject, key: String, topLevel: Boolean, parent: Field<T?>?, logger: ErrorLogger, required: Boolean,
        read: () -> T
    ): Field<T> {
        if (!json.isNull(key)) {
            try {
                return Field.Value(read())
            } catch (e: ParsingException) {
                if (required) throw e
                logger.logError(e)
            }
        }
        (json.opt("$$key") as? String)?.let { return Field.Reference(it) }
        if (!topLevel && parent != null) return parent as Field<T>
        return Field.Absent
    }
}
