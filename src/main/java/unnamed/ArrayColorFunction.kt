package unnamed

object ArrayColorFunction: FunctionBase(DataType.COLOR) {
    override val name = "getArrayColor"

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any? {

        val index = getArrayElement(name, args)
        return index as? Color
            ?: (index as? String)?.let { asString ->
                kotlin.runCatching { Color.parse(asString) }.getOrElse {
                    throwArrayException(name, args, "Unable to convert value to Color, expected format #AARRGGBB.")
                }

            }
            ?: throwWrongTypeException(name, args, resultType, index)
    }
}
