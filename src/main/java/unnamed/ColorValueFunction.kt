/*
 * Expression function returning the Color stored under a key in the evaluation context, or the
 * caller's default.
 */
package unnamed

internal object ColorValueFunction : BaseFunction() {
    /**
     * Marked impure because the result depends on stored values, not only on the arguments.
     */
    override val isPure = false

    override val name = "getColorValue"

    override val declaredArgs = listOf(
        FunctionArgument(DataType.STRING),
        FunctionArgument(DataType.COLOR),
    )

    override val resultType = DataType.COLOR

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any {
        val key = args[0] as String
        val default = args[1] as Color
        val value = evaluationContext.storedValues()[key]
        // A missing key and a stored value of another type both yield the default argument.
        return (value as? Color) ?: default
    }
}
