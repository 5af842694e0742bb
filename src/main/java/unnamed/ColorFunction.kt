/*
 * Implements getColorFromArray, returning a COLOR from an array element: a Color passes through, a
 * String is parsed as #AARRGGBB, other types raise a wrong-type error.
 */
package unnamed

internal object ColorFunction : FunctionBase(DataType.COLOR) {
    private const val NAME = "getColorFromArray"

    override val name: String = NAME

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any? {
        val value = getArrayElement(name, args)
        return when {
            value is Color -> {
                value
            }

            value is String -> {
                // A parse failure becomes the array error below; on success getOrNull yields the
                // parsed Color.
                val result = runCatching { Color.parse(value) }
                if (result.isFailure) {
                    throwArrayException(name, args, "Unable to convert value to Color, expected format #AARRGGBB.")
                }
                result.getOrNull()
            }

            else -> throwWrongTypeException(name, args, resultType, value)
        }
    }
}
