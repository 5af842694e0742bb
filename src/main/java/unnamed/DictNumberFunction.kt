/*
 * Expression function getDictNumber takes a dict and a string argument and looks a value up
 * through FunctionErrors.findInDict. It returns Int, Long and BigDecimal results widened to Double
 * and returns a Double as is. Any other result goes to throwWrongType.
 */
package unnamed

import java.math.BigDecimal

object DictNumberFunction: BaseFunction() {
    private val NAME = "getDictNumber"
    private val SIGNATURE = listOf(
        FunctionArgument(DataType.DICT),
        FunctionArgument(DataType.STRING, true),
    )
    private val RESULT_TYPE = DataType.NUMBER
    private val deterministic = false
    override val name: String = NAME
    override val isPure: Boolean = deterministic
    override val resultType: DataType = RESULT_TYPE
    override val declaredArgs: List<FunctionArgument> = SIGNATURE

    override fun evaluate(
        evaluationContext: EvaluationContext, expressionContext: ExpressionContext, parameters: List<Any>
    ): Any? {
        val res = FunctionErrors.findInDict(name, parameters)
        return when (res) {
            is Int -> res.toDouble()
            is Long -> res.toDouble()
            is BigDecimal -> res.toDouble()
            is Double -> res
            else -> {
                // A string found in the dict lands here, for example, rather than being parsed as
                // a number.
                FunctionErrors.throwWrongType(name, parameters, resultType, res)
            }
        }
    }
}
