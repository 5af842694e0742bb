/*
 * Adds an expression function that formats a DATETIME as a string using a SimpleDateFormat pattern
 * and a locale given as a language tag. evaluate reads its three arguments by position, in
 * declaredArgs order, and converts the timestamp through DateConverter before formatting it.
 */
package unnamed

import com.yandex.div.evaluable.EvaluableType
import unnamed.EvaluationContext
import unnamed.ExpressionContext
import com.yandex.div.evaluable.Function
import unnamed.FunctionArgument
import com.yandex.div.evaluable.types.DateTime
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object FormatDateLocalFunction : Function() {
    override val name: String = "formatDateAsLocalWithLocale"
    override val declaredArgs: List<FunctionArgument> =
        listOf(
            FunctionArgument(EvaluableType.DATETIME),
            FunctionArgument(EvaluableType.STRING),
            FunctionArgument(EvaluableType.STRING),
        )
    override val resultType: EvaluableType = EvaluableType.STRING
    override val isPure = true

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any {
        val timestamp = args[0] as DateTime
        val format = args[1] as String
        val locale = args[2] as String

        val date = DateConverter.toDate(timestamp)
        // Locale.Builder.setLanguageTag throws IllformedLocaleException on a malformed tag, and
        // SimpleDateFormat throws IllegalArgumentException on a bad pattern; neither exception is
        // caught here.
        val sdf = SimpleDateFormat(format, Locale.Builder().setLanguageTag(locale).build())
        // The time zone comes from the device running the code, so the same DateTime can format
        // differently from one device to another.
        sdf.timeZone = TimeZone.getDefault()

        return sdf.format(date)
    }
}
