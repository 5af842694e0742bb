/*
 * Each reader fetches the raw value with opt, treats an absent key and JSON null alike as missing,
 * and checks the value before use. Object fields go to a creator that gets the environment and the
 * nested object. Scalars pass through convert: converter, then type helper, then validator.
 * Expression strings become a ParsedExpression that carries the converter and validator for later
 * evaluation. The optional readers call the required ones and turn their ParsingException into a
 * logged error and null.
 */
package unnamed

import com.yandex.div.json.ParsingException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the fields of a JSON object. A required field that is missing or not valid throws a ParsingException;
 * an optional one is logged and gives null. A string holding "@{" becomes an expression evaluated later.
 */
object JsonParser {
    private val ALWAYS_VALID = Validator<Any> { true }

    inline fun <reified T> read(json: JSONObject, key: String, logger: ErrorLogger, env: ParsingEnvironment): T {
        val raw = json.opt(key)
        // opt gives null for an absent key and JSONObject.NULL for an explicit null; both count as
        // missing.
        if (raw == null || raw == JSONObject.NULL) throw ErrorFactory.missingValue(json, key)
        // A value of the wrong type, such as a number where a string is wanted, throws
        // invalidValue.
        return raw as? T ?: throw ErrorFactory.invalidValue(json, key, raw)
    }

    inline fun <reified T> readOptional(json: JSONObject, key: String, logger: ErrorLogger, env: ParsingEnvironment): T? =
        try {
            // isNull holds for both absent and null, so those give null without logging; only a
            // present but invalid value is logged.
            if (json.isNull(key)) null else read<T>(json, key, logger, env)
        } catch (e: ParsingException) {
            logger.logError(e)
            null
        }

    fun <T> read(
        json: JSONObject, key: String, creator: (ParsingEnvironment, JSONObject) -> T, logger: ErrorLogger, env: ParsingEnvironment
    ): T {
        val raw = json.opt(key)
        if (raw == null || raw == JSONObject.NULL) throw ErrorFactory.missingValue(json, key)
        // Only a nested object is accepted; an array or scalar is invalid.
        if (raw !is JSONObject) throw ErrorFactory.invalidValue(json, key, raw)
        return creator(env, raw)
    }

    fun <T> readOptional(
        json: JSONObject, key: String, creator: (ParsingEnvironment, JSONObject) -> T, logger: ErrorLogger, env: ParsingEnvironment
    ): T? = try {
        if (json.isNull(key)) null else read(json, key, creator, logger, env)
    } catch (e: ParsingException) {
        logger.logError(e)
        null
    }

    fun <T : Any> readWithConverter(
        json: JSONObject, key: String, converter: (Nothing) -> T?, logger: ErrorLogger, env: ParsingEnvironment
    ): T {
        val raw = json.opt(key)
        if (raw == null || raw == JSONObject.NULL) throw ErrorFactory.missingValue(json, key)
        // Uses no type helper and a validator that accepts anything, so only a null result or a
        // failed cast rejects the value.
        return convert(json, key, raw, converter, ALWAYS_VALID, null)
    }

    /** Reads the objects of a list, skipping (and logging) those that fail; the list must pass [validator]. */
    fun <T> readList(
        json: JSONObject, key: String, creator: (ParsingEnvironment, JSONObject) -> T, validator: ListValidator<T>,
        logger: ErrorLogger, env: ParsingEnvironment
    ): List<T> {
        val raw = json.opt(key)
        if (raw == null || raw == JSONObject.NULL) throw ErrorFactory.missingValue(json, key)
        if (raw !is JSONArray) throw ErrorFactory.invalidValue(json, key, raw)
        // Items that are not objects, or that the creator rejects, are logged and dropped. With
        // three items where the second fails, two are kept and the validator judges that shorter
        // list.
        val items = (0 until raw.length()).mapNotNull { i ->
            try {
                val item = raw.opt(i)
                if (item !is JSONObject) throw ErrorFactory.invalidValue(json, "$key[$i]", item)
                creator(env, item)
            } catch (e: ParsingException) {
                logger.logError(e)
                null
            }
        }
        // A rejected list reports the whole raw array as the invalid value.
        if (!validator.isValid(items)) throw ErrorFactory.invalidValue(json, key, raw)
        return items
    }

    fun <T : Any> readExpression(
        json: JSONObject, key: String, converter: (Nothing) -> T?, logger: ErrorLogger, env: ParsingEnvironment, typeHelper: TypeHelper<T>
    ): Expression<T> = readExpression(json, key, converter, ALWAYS_VALID, logger, env, typeHelper)

    fun <T : Any> readExpression(
        json: JSONObject, key: String, converter: (Nothing) -> T?, validator: Validator<in T>, logger: ErrorLogger,
        env: ParsingEnvironment, typeHelper: TypeHelper<T>
    ): Expression<T> {
        val raw = json.opt(key)
        if (raw == null || raw == JSONObject.NULL) throw ErrorFactory.missingValue(json, key)
        return expression(json, key, raw, converter, validator, logger, typeHelper, null)
    }

    fun <T : Any> readOptionalExpression(
        json: JSONObject, key: String, converter: (Nothing) -> T?, logger: ErrorLogger, env: ParsingEnvironment, typeHelper: TypeHelper<T>
    ): Expression<T>? = readOptionalExpression(json, key, converter, ALWAYS_VALID, logger, env, null, typeHelper)

    fun <T : Any> readOptionalExpression(
        json: JSONObject, key: String, converter: (Nothing) -> T?, logger: ErrorLogger, env: ParsingEnvironment,
        fallback: Expression<T>?, typeHelper: TypeHelper<T>
    ): Expression<T>? = readOptionalExpression(json, key, converter, ALWAYS_VALID, logger, env, fallback, typeHelper)

    fun <T> readOptionalExpression(
        json: JSONObject, key: String, converter: (Nothing) -> T?, validator: Validator<in T & Any>, logger: ErrorLogger,
        env: ParsingEnvironment, fallback: Expression<T & Any>?, typeHelper: TypeHelper<T & Any>
    ): Expression<T & Any>? {
        // Absent or null returns null without logging; the fallback only reaches a parsed
        // expression.
        if (json.isNull(key)) return null
        return try {
            expression(json, key, json.get(key), converter, validator, logger, typeHelper, fallback)
        } catch (e: ParsingException) {
            logger.logError(e)
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> expression(
        json: JSONObject, key: String, raw: Any, converter: (Nothing) -> T?, validator: Validator<in T>, logger: ErrorLogger,
        typeHelper: TypeHelper<T>, fallback: Expression<T>?
    ): Expression<T> {
        // A literal is converted and validated now and wrapped as a constant; only an expression
        // string is deferred.
        if (!Expression.isExpression(raw)) return Expression.fromValue(convert(json, key, raw, converter, validator, typeHelper))
        // Converts each later evaluated value. A failed cast or a null result becomes invalidValue
        // naming the key and the expression text.
        val mapper = { value: Any? ->
            (try { (converter as (Any?) -> T?)(value) } catch (e: ClassCastException) { null })
                ?: throw ErrorFactory.invalidValue(key, raw as String, value)
        }
        // The validator, logger, type helper and fallback travel with the parsed expression for
        // its evaluation.
        return Expression.ParsedExpression(key, raw as String, mapper, validator as Validator<Any>, logger, typeHelper, fallback)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> convert(
        json: JSONObject, key: String, raw: Any, converter: (Nothing) -> T?, validator: Validator<in T>, typeHelper: TypeHelper<T>?
    ): T {
        // The converter's declared input is Nothing, so it is cast to take Any. A raw value it
        // cannot take throws ClassCastException, which is reported as invalid with that cause.
        val value = try {
            (converter as (Any) -> T?)(raw)
        } catch (e: ClassCastException) {
            throw ErrorFactory.invalidValue(json, key, raw, e)
        }
        // A null result, a value the type helper rejects, and a value the validator refuses all
        // fail alike. For example, a duration of -5 with a non-negative validator throws here.
        if (value == null || typeHelper?.isTypeValid(value) == false || !validator.isValid(value)) {
            throw ErrorFactory.invalidValue(json, key, raw)
        }
        return value
    }
}
