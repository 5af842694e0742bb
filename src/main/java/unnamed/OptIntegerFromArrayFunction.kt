package unnamed

/**
 * Internal implementation of `getOptIntegerFromArray` expression value function.
 *
 * Returns the array element as `INTEGER`, or the fallback given as the third argument
 * when the element is neither an `Int` nor a `Long`.
 */
internal object OptIntegerFromArrayFunction : ScalarFunction(DataType.INTEGER){
    override val name: String get() = NAME

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any {
        val fallback = args[2] as Long
        return when (val nullableInt = getArrayElement(name, args)) {
            is Int -> nullableInt.toLong()
            is Long -> nullableInt
            else -> fallback
        }
    }

    /**
     * Name of the `getOptIntegerFromArray` expression value function instance.
     */
    private const val NAME = "getOptIntegerFromArray"
}
