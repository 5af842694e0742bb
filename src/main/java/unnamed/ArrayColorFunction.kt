package unnamed

object ArrayColorFunction: FunctionBase(DataType.COLOR) {
    override val functionName = "getArrayColor"

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any?>
    ): Any? {

        val index = Arguments.evaluateArray<Any?>(functionName, args)
        return index as? Color
            ?: (index as? String)?.let { asString ->
                kotlin.runCatching { Color.Rq01(asString) }.getOrElse {
                    Arguments.throwException(functionName, args, "Unable to convert value to Color, expected format #AARRGGBB.")
                }

            }
            ?: Arguments.throwWrongTypeException(functionName, args, resultType, index)
    }
}
