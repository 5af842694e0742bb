package unnamed

object GetArrayOptUrlFunction : ScalarFunction(
    valueType = ValueType.URL,
) {
    override val name: String = "getArrayOptUrl"

    override val signature: List<FunctionArgument> = listOf(
        FunctionArgument(ValueType.ARRAY),
        FunctionArgument(ValueType.INTEGER),
        FunctionArgument(ValueType.STRING),
    )

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>,
    ): Any {
        val def = args[2] as String
        val result = (getArgument(name, args) as? String).toUrlStringOrNull()
            ?: def.toUrlStringOrNull()
            ?: reportError(name, args, "Unable to convert value to Url.")

        return UrlValue.of(result)
    }
}
