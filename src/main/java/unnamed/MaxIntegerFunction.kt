package unnamed

object MaxIntegerFunction : BaseFunction() {
    private const val NAME = "maxInteger"
    private val PARAMETERS = emptyList<DataType>()
    private val RETURN_TYPE = DataType.INTEGER

    override val isPure: Boolean
        get() = true

    override fun getName(): String = NAME

    override fun getParameterTypes(): List<DataType> = PARAMETERS

    override fun getReturnType(): DataType = RETURN_TYPE

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Long {
        return Long.MAX_VALUE
    }
}
