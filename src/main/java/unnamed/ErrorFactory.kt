/*
 * Builds ParsingException messages for bad JSON fields and expressions. Each function only formats
 * its arguments into the text and keeps the cause where one is given. Nothing is thrown here;
 * callers throw the result.
 */
package unnamed

import com.yandex.div.json.ParsingException
import org.json.JSONObject

/** The parsing errors of JSON fields and expressions. */
object ErrorFactory {
    fun invalidExpression(key: String, expression: String, cause: Exception): ParsingException =
        ParsingException("Field '$key' has invalid expression '$expression': ${cause.message}", cause)

    fun missingValue(key: String, expression: String): ParsingException =
        ParsingException("Undefined value of field '$key' for expression '$expression'")

    /**
     * The value goes through string templating, so a null value prints as "null".
     */
    fun invalidValue(key: String, expression: String, value: Any?): ParsingException =
        ParsingException("Value '$value' of field '$key' for expression '$expression' is not valid")

    /**
     * Puts the whole JSON object's text into the message.
     */
    fun missingValue(json: JSONObject, key: String): ParsingException =
        ParsingException("Value for key '$key' is missing in $json")

    /**
     * The cause defaults to null, and the exception then has none.
     */
    fun invalidValue(json: JSONObject, key: String, value: Any?, cause: Exception? = null): ParsingException =
        ParsingException("Value '$value' for key '$key' is not valid", cause)

    fun <T> invalidType(json: JSONObject, key: String, value: T): ParsingException =
        ParsingException("Value '$value' for key '$key' is not a known type")
}
