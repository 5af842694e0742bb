/*
 * Declares a pure expression function named maxInteger that takes no arguments and has an integer
 * result, and ignores both contexts to return Long.MAX_VALUE (9223372036854775807).
 */
package unnamed

object MaxIntegerFunction : BaseFunction() {
    private const val NAME = "maxInteger"
    private val PARAMETERS = emptyList<FunctionArgument>()
    private val RETURN_TYPE = DataType.INTEGER

    /**
     * Pure because the result never depends on input or context.
     */
    override val isPure: Boolean
        get() = true

    override val name: String = NAME

    override val declaredArgs: List<FunctionArgument> = PARAMETERS

    override val resultType: DataType = RETURN_TYPE

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Long {
        return Long.MAX_VALUE
    }
}
