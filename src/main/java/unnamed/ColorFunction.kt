package unnamed

internal object ColorFunction : FunctionBase(DataType.COLOR) {
    private const val NAME = "getColorFromArray"

    override fun getName(): String = NAME

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any?>
    ): Any? {
        val value = getArrayElement(getName(), args)
        return when {
            value is Color -> {
                value
            }

            value is String -> {
                val result = runCatching { Color.parse(value) }
                if (result.isFailure) {
                    throwArrayException(getName(), args, "Unable to convert value to Color, expected format #AARRGGBB.")
                }
                result.getOrNull()
            }

            else -> throwWrongTypeException(getName(), args, resultType, value)
        }
    }
}
