/*
 * Formats a DateTime argument as a string in UTC, using a caller-given SimpleDateFormat pattern
 * and a BCP 47 language tag for the locale.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object FormatDateUtc : BaseFunction() {

    override val name: String = "formatDateAsUTCWithLocale"

    override val declaredArgs: List<FunctionArgument> = listOf(
        FunctionArgument(DataType.DATETIME),
        FunctionArgument(DataType.STRING),
        FunctionArgument(DataType.STRING)
    )

    override val resultType: DataType = DataType.STRING

    override val isPure: Boolean = true

    override fun evaluate(evaluationContext: EvaluationContext, expressionContext: ExpressionContext, args: List<Any>): Any {
        val dateTimeValue = args[0] as DateTime
        val pattern = args[1] as String
        val languageTag = args[2] as String
        val date = DateConverter.toDate(dateTimeValue)
        // Locale.Builder rejects a malformed language tag with IllformedLocaleException.
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.Builder().setLanguageTag(languageTag).build())
        // Fixing the zone to UTC keeps the output independent of the device's default time zone.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(date)
    }
}
