package unnamed

import com.yandex.div.json.ParsingException

/** The parsing errors of JSON fields and expressions. */
object ErrorFactory {
    fun invalidExpression(key: String, expression: String, cause: Exception): ParsingException =
        ParsingException("Field '$key' has invalid expression '$expression': ${cause.message}", cause)

    fun missingValue(key: String, expression: String): ParsingException =
        ParsingException("Undefined value of field '$key' for expression '$expression'")

    fun invalidValue(key: String, expression: String, value: Any?): ParsingException =
        ParsingException("Value '$value' of field '$key' for expression '$expression' is not valid")
}
