package unnamed

import java.math.BigDecimal

object DictNumberFunction: BaseFunction() {
    private val NAME = "getDictNumber"
    private val SIGNATURE = listOf(
        FunctionArgument(DataType.DICT),
        FunctionArgument(DataType.STRING, optional = true),
    )
    private val RESULT_TYPE = DataType.NUMBER
    private val deterministic = false
    override fun name(): String = NAME
    override fun isDeterministic(): Boolean = deterministic
    override fun resultType(): DataType = RESULT_TYPE
    override fun signature(): List<FunctionArgument> = SIGNATURE

    override fun evaluate(
        evaluationContext: EvaluationContext, expressionContext: ExpressionContext, parameters: List<Any?>
    ): Any? {
        val res = convert(name(), parameters)
        return when (res) {
            is Int -> res.toDouble()
            is Long -> res.toDouble()
            is BigDecimal -> res.toDouble()
            else -> {
                typeMismatch(name(), parameters, resultType(), res)
            }
        }
    }
}
