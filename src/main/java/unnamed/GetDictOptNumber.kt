/*
 * Expression function that reads a number from a dictionary by key path and returns the first
 * argument as a default when the entry can't be used.
 */
package unnamed

import java.math.BigDecimal

object GetDictOptNumber : BaseFunction() {

    override val name = "getDictOptNumber"
    override val declaredArgs = listOf(
        FunctionArgument(DataType.NUMBER),
        FunctionArgument(DataType.DICT),
        FunctionArgument(DataType.STRING, true)
    )
    override val resultType = DataType.NUMBER

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any {
        // The first argument is the default and is cast to Double, so it must arrive as a Double.
        val def = args[0] as Double
        val value = FunctionErrors.getDictValueOrFallback(
            args,
            def
        )
        // Numbers are converted to Double; anything else yields the default
        return when (value) {
            is Int -> value.toDouble()
            is Long -> value.toDouble()
            is BigDecimal -> value.toDouble()
            is Double -> value
            else -> def
        }
    }


    override val isPure = false

}
