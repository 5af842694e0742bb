package unnamed

import com.yandex.div.evaluable.EvaluableException
import com.yandex.div.evaluable.EvaluableType
import org.json.JSONArray
import org.json.JSONObject

/** Errors of the expression functions and the look-ups in a dict along a path of keys. */
object FunctionErrors {

    fun throwError(name: String, args: List<Any>, message: String): Nothing =
        throw EvaluableException("Failed to evaluate [$name(${args.joinToString()})]. $message")

    fun throwWrongType(name: String, args: List<Any>, expected: EvaluableType, actual: Any?): Nothing =
        throwError(name, args, "Incorrect value type: expected $expected, got ${typeName(actual)}.")

    /** The value at the path args[1..] in the dict args[0]; a missing key is an error. */
    fun findInDict(name: String, args: List<Any>): Any {
        var value: Any = args[0]
        for (key in args.drop(1)) {
            val dict = value as? JSONObject ?: throwWrongType(name, args, EvaluableType.DICT, value)
            value = dict.opt(key as String) ?: throwError(name, args, "Missing property \"$key\" in the dict.")
        }
        return value
    }

    /** The value at the path args[2..] in the dict args[1], or [fallback] when it is not there. */
    fun getDictValueOrFallback(args: List<Any>, fallback: Any): Any {
        var value: Any = args[1]
        for (key in args.drop(2)) {
            value = (value as? JSONObject)?.opt(key as String) ?: return fallback
        }
        return value
    }

    private fun typeName(value: Any?): String = when (value) {
        null, JSONObject.NULL -> "Null"
        is Long, is Int -> EvaluableType.INTEGER.toString()
        is Double -> EvaluableType.NUMBER.toString()
        is Boolean -> EvaluableType.BOOLEAN.toString()
        is String -> EvaluableType.STRING.toString()
        is Color -> EvaluableType.COLOR.toString()
        is UrlValue -> EvaluableType.URL.toString()
        is JSONObject -> EvaluableType.DICT.toString()
        is JSONArray -> EvaluableType.ARRAY.toString()
        else -> value.javaClass.simpleName
    }
}

/** The string when it is a well-formed URL, else null. */
fun String?.toValidUrlOrNull(): String? = this?.takeIf { runCatching { UrlValue.fromString(it) }.isSuccess }
