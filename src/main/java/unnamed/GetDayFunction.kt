/*
 * Expression function that returns the day of the month of a datetime argument, marked pure.
 */
package unnamed

import java.util.Calendar

internal object GetDayFunction : ExprFunction() {
    private const val FUNCTION_NAME = "getDay"

    private val ARGS = listOf(Param(ValueType.DATETIME))

    private val RETURN_TYPE: ValueType = ValueType.INTEGER

    private const val IS_PURE = true

    override val name: String
        get() = FUNCTION_NAME

    override val declaredArgs: List<Param>
        get() = ARGS

    override val resultType: ValueType
        get() = RETURN_TYPE

    override val isPure: Boolean
        get() = IS_PURE

    override fun evaluate(
        evaluationContext: EvalContext,
        expressionContext: ExprContext,
        args: List<Any>
    ): Any {
        // DAY_OF_MONTH counts from 1, so a date on the 5th yields 5; it is widened to Long, and
        // the cast assumes the declared datetime parameter.
        return DateConverter.toCalendar((args[0] as DateTimeValue)).get(Calendar.DAY_OF_MONTH).toLong()
    }
}
